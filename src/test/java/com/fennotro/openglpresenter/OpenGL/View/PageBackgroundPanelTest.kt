/*
 * Picks a colour in the page background panel and follows it from the scene's page to the saved
 * background row and back into a reopened editor. pageColor rebuilds an ARGB int from the page
 * model's four background channels, so it compares directly with a swatch's ColorDrawable colour.
 */
package com.fennotro.openglpresenter.OpenGL.View

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import app.file.ViewIds2
import com.fennotro.openglpresenter.OpenGL.Models.ParentModel
import com.fennotro.openglpresenter.OpenGlEditorActivity
import com.fennotro.openglpresenter.views.LinearHorizontalRecycler
import com.torrolin.videoinvitationmaker.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The page background panel: a colour chosen in it reaches the shown page, its saved background row and the reopened design. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-mdpi")
class PageBackgroundPanelTest : DraftEditorTestBase() {
    private fun open() = openEditor(app, draftId).first

    private fun editor(activity: OpenGlEditorActivity) = editorOf(activity)

    private fun pageColor(activity: OpenGlEditorActivity, pageId: Int): Int {
        val page = editor(activity).scene.scene.findPage(pageId) as ParentModel
        return Color.argb(page.backgroundAlpha, page.backgroundRed, page.backgroundGreen, page.backgroundBlue)
    }

    @Test fun aPageColourFromThePanelReachesThePageAndItsSavedRow() {
        var activity = open()
        // The id from getPageIndex(0) is used both for findPage in the scene and for getModelImage
        // in the database.
        val pageId = editor(activity).scene.getPageIndex(0)
        // The colour before any change, so that the chosen swatch can be one that differs from it.
        val before = pageColor(activity, pageId)

        activity.findViewById<View>(ViewIds2.viewIdv)!!.performClick()
        val options = activity.findViewById<LinearHorizontalRecycler>(ViewIds2.viewIdd2)!!
        idleUntil { options.adapter != null }
        // The options list must hold five entries once its adapter is set.
        assertEquals(5, options.adapter!!.itemCount)
        // The palette is read as the first child of the panel container and cast to
        // LinearHorizontalRecycler; the cast throws if anything else comes first.
        val palette = activity.findViewById<ViewGroup>(ViewIds2.viewIdN1)!!.findViewById<ViewGroup>(ViewIds2.panel_container)!!.getChildAt(0) as LinearHorizontalRecycler
        idleUntil { palette.childCount > 0 }
        // first throws if every swatch matches the current colour, so the palette needs at least
        // one other colour.
        val swatch = (0 until palette.childCount).map { palette.getChildAt(it) }.first { (it.background as ColorDrawable).color != before }
        val colour = (swatch.background as ColorDrawable).color
        swatch.performClick()
        assertEquals(colour, pageColor(activity, pageId))

        activity.findViewById<View>(R.id.editorSaveDesign)!!.performClick()
        val row = database.getModelImage(pageId)
        // The row stores COLOR as name and the colour int in decimal as path; for example, opaque
        // red 0xFFFF0000 is stored as -65536.
        assertEquals("COLOR", row.name)
        assertEquals(colour.toString(), row.path)
        activity.finish()

        // A new activity loads the saved row, so its page must show the chosen colour again.
        activity = open()
        assertEquals(colour, pageColor(activity, pageId))
    }
}

/*
 * Drives the draft editor's font and alignment panels under Robolectric and checks both the
 * selected text's scene model and its saved record, with one extra check on the text fitter. The
 * @Before step puts a second font file into the app's external fonts folder so the font list has a
 * row to pick. The first test reads private fields of the scene text by reflection before and
 * after each click, so it depends on the field names "typeface" and "alignment". Save is clicked
 * last because the database is read only after it.
 */
package com.fennotro.openglpresenter.OpenGL.View

import android.graphics.Rect
import android.text.Layout
import android.text.TextPaint
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.file.MediaFileUtils
import app.model2.OverlayComponent
import app.model2.TextModel
import com.fennotro.openglpresenter.OpenGL.Models.ModelType
import com.fennotro.openglpresenter.OpenGlEditorActivity
import com.torrolin.videoinvitationmaker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import com.fennotro.openglpresenter.OpenGL.Models.TextModel as SceneText

/** The editor's text panels, font (Q) and alignment (f0), change the selected text and are saved. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-mdpi")
class TextPanelsTest : DraftEditorTestBase() {
    @Before fun aSecondFont() {
        // a second font, as another template's download leaves it in the app's fonts folder
        File("src/main/res/font/default_font.ttf").copyTo(File(MediaFileUtils.getExternalDir(app, "fonts"), "DejaVuSans.ttf"), true)
    }

    private fun open() = openEditor(app, draftId).first

    private fun editor(activity: OpenGlEditorActivity) = editorOf(activity)

    /**
     * getDeclaredField throws NoSuchFieldException if the field is renamed, so this helper fails
     * loudly rather than returning null.
     */
    private fun sceneField(model: SceneText, name: String) =
        SceneText::class.java.getDeclaredField(name).apply { isAccessible = true }.get(model)

    @Test fun aFontAndAnAlignmentPickedInThePanelsReachTheSelectedTextAndAreSaved() {
        val activity = open()
        val editor = editor(activity)
        val text = editor.models.values.first { it is TextModel } as TextModel
        val sceneText = editor.scene.scene.findModel(text.layerId) as SceneText
        // The reference is kept before the pick so that assertNotSame checks that a different
        // object was set, not merely an equal one.
        val typeface = sceneField(sceneText, "typeface")
        // Reporting the layer as added and selected makes the panels below act on this text.
        editor.onLayerAdded(text.layerId, ModelType.TEXT, true)

        activity.findViewById<View>(R.id.viewIdQ)!!.performClick()
        val fonts = activity.findViewById<RecyclerView>(R.id.fontRecyclerView)!!
        // A RecyclerView has no child rows until it is measured and laid out, here at 360 by 200
        // pixels, so the row search below would find nothing without these two calls.
        fonts.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        fonts.layout(0, 0, 360, 200)
        (0 until fonts.childCount).map { fonts.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.fontNameText)!!.text == "DejaVuSans" }.performClick()
        assertNotSame(typeface, sceneField(sceneText, "typeface"))

        activity.findViewById<View>(R.id.viewIdf0)!!.performClick()
        activity.findViewById<View>(R.id.align_left_button)!!.performClick()
        assertEquals(SceneText.TextAlignment.LEFT, sceneField(sceneText, "alignment"))

        activity.findViewById<View>(R.id.editorSaveDesign)!!.performClick()
        // The saved record is matched by layerId, so the assertions read the same layer that was
        // edited.
        val saved = database.getChildModels(text.fontSize).first { (it as OverlayComponent).layerId == text.layerId } as TextModel
        assertEquals("DejaVuSans.ttf", saved.textFont)
        assertEquals("LEFT", saved.textGravity)
    }

    @Test fun aTextWithALineBreakIsFittedToItsBoxNotGivenTheSmallestSize() {
        // Two lines in a 600 by 300 box; a size above 40 shows the fitter used the box rather than
        // falling back to its smallest size.
        val info = Utils.getTextInfoForText("Olivia\nJames", Rect(0, 0, 600, 300), Layout.Alignment.ALIGN_CENTER, 1f, 0f, TextPaint(), 0f, 0f, 0, 0f, 0f, 0f, 0f)
        assertTrue(info.textSize > 40)
    }
}

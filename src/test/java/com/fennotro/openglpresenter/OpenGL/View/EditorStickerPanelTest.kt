package com.fennotro.openglpresenter.OpenGL.View

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.file.MediaFileUtils
import app.file.ViewIds2
import app.model2.ImageLayer
import app.model2.OverlayComponent
import com.fennotro.openglpresenter.OpenGL.Models.AnimatedModel
import com.fennotro.openglpresenter.OpenGlEditorActivity
import com.fennotro.serverstickermodule.views.GlidImageViewServerSticker
import com.torrolin.videoinvitationmaker.R
import com.torrolin.videoinvitationmaker.kotlincompose.premiumkc.PremiumActivityKC
import device.PhoneLauncher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The editor's sticker panel adds a free sticker to the page and keeps a premium one locked. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-mdpi")
class EditorStickerPanelTest : DraftEditorTestBase() {
    private fun open() = openEditor(app, draftId)

    private fun stickerViews(root: View): List<GlidImageViewServerSticker> = when (root) {
        is GlidImageViewServerSticker -> listOf(root)
        is ViewGroup -> (0 until root.childCount).flatMap { stickerViews(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** Opens the panel (the overlay's Sticker button) and waits for its two stickers: the free circle, the premium square. */
    private fun showStickers(activity: OpenGlEditorActivity): List<GlidImageViewServerSticker> {
        activity.findViewById<View>(ViewIds2.viewIdH)!!.performClick()
        idleUntil { PhoneLauncher.giveSurfaces(activity.window.decorView); stickerViews(activity.window.decorView).size == 2 }
        return stickerViews(activity.window.decorView)
    }

    private fun pageImages(editor: EditorPresenter, pageId: Int) =
        editor.scene.scene.getChildren(pageId).map { (it as AnimatedModel).modelId }

    @Test fun aPremiumStickerStaysLockedAndAFreeOneIsAddedAndSaved() {
        val (activity, editor) = open()
        val pageId = editor.scene.getPageIndex(0)
        val before = pageImages(editor, pageId)
        val (free, premium) = showStickers(activity)

        // unpaid, the premium square opens the premium screen and nothing is added
        premium.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PremiumActivityKC::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(before, pageImages(editor, pageId))

        // the free circle is downloaded and added to the shown page
        free.performClick()
        idleUntil { pageImages(editor, pageId).size > before.size }
        val added = (pageImages(editor, pageId) - before).single()
        assertTrue(editor.models[added] is ImageLayer)
        assertNotNull(MediaFileUtils.findImageFile(app, "circle.png"))
        activity.findViewById<View>(R.id.editorSaveDesign)!!.performClick()
        assertEquals(before + added, database.getChildModels(pageId).map { (it as OverlayComponent).layerId })

        // reopened, the design's loader adds the sticker's image again
        val (_, reopened) = open()
        assertTrue(added in pageImages(reopened, pageId))
    }
}

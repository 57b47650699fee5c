/*
 * Covers the editor's two ways out for a changed draft. The save button turns the draft into a
 * design, and the edited text, colour and position survive a reopen. The back key closes at once
 * when nothing changed; otherwise it shows the editorExit dialog, whose done button saves a draft.
 * Each test opens the editor on the draft made before it and selects the first text through
 * onLayerAdded before editing it.
 */
package com.fennotro.openglpresenter.OpenGL.View

import android.graphics.Color
import android.os.Looper
import androidx.fragment.app.DialogFragment
import app.file.Direction
import app.model2.TextModel
import app.timeline2.DragState
import com.fennotro.openglpresenter.OpenGL.Models.ModelType
import com.fennotro.openglpresenter.OpenGlEditorActivity
import com.torrolin.videoinvitationmaker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import com.fennotro.openglpresenter.OpenGL.Models.TextModel as SceneText

/** The editor opens a draft of a downloaded template, edits a text and saves it as a design or a draft. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-mdpi")
class EditorPresenterTest : DraftEditorTestBase() {
    private fun open() = openEditor(app, draftId).first

    private fun editor(activity: OpenGlEditorActivity) = editorOf(activity)

    /**
     * Takes the first app-side TextModel among the presenter's models and throws
     * NoSuchElementException when the draft has none.
     */
    private fun firstText(activity: OpenGlEditorActivity) = editor(activity).models.values.first { it is TextModel } as TextModel

    /**
     * Looks the layer id up in the scene and casts the result to the scene's own TextModel, a
     * different class from the app.model2 TextModel that firstText returns.
     */
    private fun sceneText(activity: OpenGlEditorActivity, id: Int) = editor(activity).scene.scene.findModel(id) as SceneText

    @Test fun anEditedTextSavedAsADesignReopensEdited() {
        var activity = open()
        val editor = editor(activity)
        // The scene must hold one page for each page row of the draft.
        assertEquals(database.getPages(draftId).size, editor.scene.pageCount)
        val text = firstText(activity)
        // The starting position is kept to check that undo restores it and that the saved row is
        // shifted from it.
        val x = text.centerX
        // the page views report the tapped text as selected; the overlay sends the typed text and the nudge
        editor.onLayerAdded(text.layerId, ModelType.TEXT, true)
        editor.J("Olivia and James")
        assertTrue(editor.setSelectedTextColor(Color.RED))
        editor.g(Direction.RIGHT, DragState.START)
        assertEquals("Olivia and James", sceneText(activity, text.layerId).text)
        // undo takes back the nudge and the colour; redo does both again
        editor.v()
        editor.v()
        assertEquals(x, text.centerX, 0f)
        assertTrue(text.textColor2 != Color.RED)
        editor.r()
        editor.r()
        activity.findViewById<android.view.View>(R.id.editorSaveDesign)!!.performClick()

        // Saving as a design sets the template's owner to USER.
        assertEquals("USER", database.getTemplate(draftId).owner)
        val saved = database.getChildModels(text.fontSize).first { (it as app.model2.OverlayComponent).layerId == text.layerId } as TextModel
        assertEquals("Olivia and James", saved.text2)
        assertEquals(Color.RED, saved.textColor2)
        // The saved position must be the original plus 0.005, within 0.0001; for x = 0.5 the row
        // must hold 0.505.
        assertEquals(x + 0.005f, saved.centerX, 0.0001f)
        activity.finish()

        // A fresh activity loads the saved rows, so its scene text must show the saved value.
        activity = open()
        assertEquals("Olivia and James", sceneText(activity, text.layerId).text)
    }

    @Test fun backWithUnsavedChangesAsksFirstAndSavesADraft() {
        val activity = open()
        val editor = editor(activity)
        // With no edits since opening, back finishes the activity without showing a dialog.
        editor.onBackPressed()
        assertTrue("nothing changed: back closes", activity.isFinishing)

        val again = open()
        val text = firstText(again)
        editor(again).onLayerAdded(text.layerId, ModelType.TEXT, true)
        editor(again).J("Olivia")
        editor(again).onBackPressed()
        // The looper runs before the fragment lookup so that the dialog has been added.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(again.isFinishing)
        val dialog = again.supportFragmentManager.findFragmentByTag("editorExit") as DialogFragment
        assertNotNull(dialog)
        dialog.requireView().findViewById<android.view.View>(res.ResId.doneButton)!!.performClick()
        assertTrue(again.isFinishing)
        // The draft saved from the dialog keeps the owner Draft Design that
        // draftOfDownloadedTemplate gave it, unlike the USER of a saved design.
        assertEquals("Draft Design", database.getTemplate(draftId).owner)
        assertEquals("Olivia", (database.getChildModels(text.fontSize).first { (it as app.model2.OverlayComponent).layerId == text.layerId } as TextModel).text2)
    }
}

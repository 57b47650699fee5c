/*
 * Opens the editor on a draft through openEditor and selects the first text element, then works
 * one panel per test. The first test seeds one animation category and one effect, picks that
 * effect, and expects the scene's inAnimationId and the saved record to carry 7. The second drags
 * the timing bar's right thumb one second to the left and expects the element to lose one unit in
 * the scene and in the saved row.
 */
package com.fennotro.openglpresenter.OpenGL.View

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.design.DatabaseFileNames
import app.model2.TextModel
import com.fennotro.openglpresenter.controlpanels.panels.editortimeline.ComponentTimelineView
import com.fennotro.openglpresenter.OpenGL.Models.AnimatedModel
import com.fennotro.openglpresenter.OpenGL.Models.ModelType
import com.torrolin.videoinvitationmaker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The editor's Animate and Timing panels change the selected element, and Save keeps it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-mdpi")
class EditorAnimationTimingTest : DraftEditorTestBase() {
    private fun open() = openEditor(app, draftId)

    private fun selectFirstText(editor: EditorPresenter): TextModel {
        // The first TextModel in the map's iteration order; passing true to onLayerAdded selects
        // it.
        val text = editor.models.values.first { it is TextModel } as TextModel
        editor.onLayerAdded(text.layerId, ModelType.TEXT, true)
        return text
    }

    /**
     * The field is looked up on AnimatedModel itself, so this works for any scene model whose
     * field is declared there; a null model makes get throw.
     */
    private fun sceneField(editor: EditorPresenter, id: Int, name: String) =
        AnimatedModel::class.java.getDeclaredField(name).apply { isAccessible = true }.get(editor.scene.scene.findModel(id))

    @Test fun anEffectPickedInTheAnimationPanelAnimatesTheElementAndIsSaved() {
        // the animation catalogue the panel lists (the shipped database holds none)
        SQLiteDatabase.openDatabase(app.getDatabasePath(DatabaseFileNames.SHIPPED_DB_FILE).path, null, SQLiteDatabase.OPEN_READWRITE).use { db ->
            db.insert("ANIMATION_CATEGORIES", null, ContentValues().apply { put("ANIMATION_CATEGORIES_ID", 1); put("NAME", "Basic"); put("ENABLED", 1) })
            // Category 1 links the effect to the "Basic" category above it, and the rows are
            // inserted before open(), so the panel finds them when it loads.
            db.insert("ANIMATION_TEMPLATE", null, ContentValues().apply { put("ANIMATION_TEMPLATE_ID", 7); put("NAME", "Fade"); put("TYPE", "ANY"); put("CATEGORY", 1); put("DURATION", 1f) })
        }
        val (activity, editor) = open()
        val text = selectFirstText(editor)
        activity.findViewById<View>(R.id.viewIdr0)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The first option leads to the effect list, and the first effect there is the only one
        // seeded, id 7.
        activity.findViewById<RecyclerView>(R.id.optionList)!!.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<RecyclerView>(R.id.effectList)!!.getChildAt(0).performClick()

        // The scene model's inAnimationId must hold the seeded effect's id.
        assertEquals(7, sceneField(editor, text.layerId, "inAnimationId"))
        // an animation alone is a change that Back asks to save
        assertTrue(editor.hasChanges())
        activity.findViewById<View>(R.id.editorSaveDesign)!!.performClick()
        // The saved animation record for the layer reports 7 through its opacity property.
        assertEquals(7, database.getAnimation(text.layerId).opacity)
    }

    @Test fun theTimingPanelsRightThumbShortensTheElementAndIsSaved() {
        val (activity, editor) = open()
        val text = selectFirstText(editor)
        // text.height holds the value that the assertions below treat as the element's duration.
        val duration = text.height
        activity.findViewById<View>(R.id.viewIds2_viewIdN)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The timeline bar is read as the first child of the container with id viewIdO0.
        val bar = (activity.findViewById<ViewGroup>(R.id.viewIdO0)!!).getChildAt(0) as ComponentTimelineView
        // the right thumb (the bar's last child) dragged one second to the left
        val rightThumb = bar.getChildAt(4)
        // pixelsPerUnit is taken as the number of pixels for one second of the timeline.
        val oneSecond = ComponentTimelineView::class.java.getDeclaredField("pixelsPerUnit").apply { isAccessible = true }.getFloat(bar)
        // x is one pixel right of the thumb's left edge. For example, with pixelsPerUnit 50 and a
        // left edge at 200, the down is at 201, the moves go to 176 and 151, and the up is at 151:
        // 50 px, or one second.
        val x = rightThumb.left + 1f
        rightThumb.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10f, 0))
        // The drag is split into two moves so the thumb's handler sees intermediate motion before
        // the final position.
        rightThumb.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x - oneSecond / 2, 10f, 0))
        rightThumb.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x - oneSecond, 10f, 0))
        rightThumb.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x - oneSecond, 10f, 0))

        // The scene model's duration must shrink by 1, within a tolerance of 0.01.
        assertEquals(duration - 1f, editor.scene.scene.findModel(text.layerId).duration, 0.01f)
        activity.findViewById<View>(R.id.editorSaveDesign)!!.performClick()
        // The same lookup as ColorPanelsTest's savedRow: the stored child models queried with
        // fontSize, matched by layerId.
        val saved = database.getChildModels(text.fontSize).first { (it as app.model2.OverlayComponent).layerId == text.layerId } as TextModel
        // The saved height, the stored duration, must also be one less.
        assertEquals(duration - 1f, saved.height, 0.01f)
    }
}

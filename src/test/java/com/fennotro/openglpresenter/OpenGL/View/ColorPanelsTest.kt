/*
 * Opens the editor on a draft, selects its first text layer, and uses the Colour and Shadow panels
 * to change that text. The Colour panel sets colour and opacity, and the Shadow panel sets shadow
 * colour and radius. After each change the scene's text model, imported as SceneText, is read by
 * reflection, and after Save the stored app.model2.TextModel row is compared with the same values.
 * The database, draftId, idleUntil and editorOf members come from DraftEditorTestBase.
 */
package com.fennotro.openglpresenter.OpenGL.View

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.file.ViewIds2
import app.model2.OverlayComponent
import app.model2.TextModel
import com.fennotro.openglpresenter.OpenGL.Models.ModelType
import com.fennotro.openglpresenter.OpenGlEditorActivity
import com.fennotro.openglpresenter.views.CustomSliderView
import com.fennotro.openglpresenter.views.LinearHorizontalRecycler
import com.torrolin.videoinvitationmaker.R
import device.PhoneLauncher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import com.fennotro.openglpresenter.OpenGL.Models.TextModel as SceneText

/** The editor's Colour panel (palette and opacity) and Shadow panel (palette and radius) edit the selected text. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-mdpi")
class ColorPanelsTest : DraftEditorTestBase() {
    private fun editor(activity: OpenGlEditorActivity) = editorOf(activity)

    /**
     * Depth-first search in child order: a child of the wanted type is returned before anything is
     * searched inside it, and null comes back when no view in the group matches.
     */
    private fun <T : View> find(group: ViewGroup, type: Class<T>): T? {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (type.isInstance(child)) return type.cast(child)
            if (child is ViewGroup) find(child, type)?.let { return it }
        }
        return null
    }

    /** Taps the palette's first swatch whose colour is not [current]; returns its colour. */
    private fun tapSwatchOtherThan(sheet: ViewGroup, current: Int): Int {
        // The palette is the first LinearHorizontalRecycler inside the sheet.
        val palette = find(sheet, LinearHorizontalRecycler::class.java)!!
        // The sheet's palette needs an adapter and laid-out children before any swatch can be
        // tapped.
        idleUntil { palette.adapter != null && palette.childCount > 0 }
        // Only the swatches laid out as children are checked, not every item in the adapter.
        for (i in 0 until palette.childCount) {
            val swatch = palette.getChildAt(i)
            // Each swatch is assumed to have a ColorDrawable background; any other background
            // throws ClassCastException.
            val color = (swatch.background as ColorDrawable).color
            if (color != current) {
                swatch.performClick()
                return color
            }
        }
        throw AssertionError("no other colour in the palette")
    }

    /** Drags the slider's thumb to [fraction] of its width, as a finger does. */
    private fun slide(slider: CustomSliderView, fraction: Float): Float {
        // x lies inside the padding, at the given fraction of the track. For example, width 300,
        // padding 10 on each side and fraction 0.5 give 10 + 280 × 0.5 = 150.
        val x = slider.paddingLeft + (slider.width - slider.paddingLeft - slider.paddingRight) * fraction
        val now = SystemClock.uptimeMillis()
        // Down, move and up all happen at the same x along the vertical centre, 10 ms apart, so
        // the slider receives a full gesture rather than a bare tap.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, slider.height / 2f, 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, slider.height / 2f, 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, slider.height / 2f, 0))
        // The main looper is run so that listeners posted by the slider reach the editor before
        // the value is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The slider's own resulting value is returned, not the fraction, so the assertions
        // compare with what the slider actually settled on.
        return slider.value
    }

    /**
     * Queries the stored child models with the text's fontSize as the argument and picks the one
     * whose layerId equals the text's; first throws if none matches.
     */
    private fun savedRow(text: TextModel) =
        database.getChildModels(text.fontSize).first { (it as OverlayComponent).layerId == text.layerId } as TextModel

    @Test fun colourOpacityAndShadowFromThePanelsReachTheSelectedTextAndAreSaved() {
        val intent = Intent(app, OpenGlEditorActivity::class.java).putExtra("TemplateId", draftId)
            .putExtra("OriginalTemplateId", draftId).putExtra("IsEditAsNew", true)
        // setup() moves the activity through create, start, resume and visible.
        val activity = Robolectric.buildActivity(OpenGlEditorActivity::class.java, intent).setup().get()
        val editor = editor(activity)
        // Surfaces are given on every poll until the editor has loaded its models.
        idleUntil { PhoneLauncher.giveSurfaces(activity.window.decorView); editor.models.isNotEmpty() }
        val text = editor.models.values.first { it is TextModel } as TextModel
        // Passing true makes the first text layer the editor's selection, which the panels act on.
        editor.onLayerAdded(text.layerId, ModelType.TEXT, true)
        // The scene model with the same layer id is the one the panels must change.
        val sceneText = editor.scene.scene.findModel(text.layerId) as SceneText

        // Colour: a swatch of the design's colours and the opacity slider
        activity.findViewById<View>(ViewIds2.viewIdR)!!.performClick()
        val colourSheet = activity.findViewById<ViewGroup>(ViewIds2.viewIds0)!!
        // Picking a colour different from the current one makes the assertion fail unless the text
        // actually changed.
        val colour = tapSwatchOtherThan(colourSheet, text.textColor2)
        // Math.round turns the float result into an Int, for example 49.6 into 50, so it can be
        // compared with the integer opacity of both the scene and the saved row.
        val opacity = slide(colourSheet.findViewById<CustomSliderView>(ViewIds2.opacitySlider)!!, 0.5f).let { Math.round(it) }
        // textColor is private in the scene model, so it is read by reflection.
        assertEquals(colour, SceneText::class.java.getDeclaredField("textColor").apply { isAccessible = true }.getInt(sceneText))
        assertEquals(opacity, sceneText.opacity)

        // Shadow: a swatch and the radius slider
        activity.findViewById<View>(ViewIds2.viewIdY1)!!.performClick()
        val shadowSheet = activity.findViewById<ViewGroup>(ViewIds2.viewIdL1)!!
        val shadowColour = tapSwatchOtherThan(shadowSheet, text.shadowColor)
        // The radius keeps its float value and is compared within 0.01 after Save.
        val radius = slide(shadowSheet.findViewById<CustomSliderView>(ViewIds2.csv_shadow_radius)!!, 0.4f)
        assertEquals(shadowColour, SceneText::class.java.getDeclaredField("shadowColor").apply { isAccessible = true }.getInt(sceneText))


        // Save writes the edits, and the row is then read back from the database.
        activity.findViewById<View>(R.id.editorSaveDesign)!!.performClick()
        val saved = savedRow(text)
        assertEquals(colour, saved.textColor2)
        assertEquals(opacity, saved.opacity)
        assertEquals(shadowColour, saved.shadowColor)
        assertEquals(radius, saved.shadowRadius, 0.01f)
    }
}

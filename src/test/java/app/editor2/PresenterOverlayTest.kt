/*
 * Checks that the editor overlay's controls reach its callbacks and that its sheet state toggles.
 * Each test builds a fresh activity and overlay through overlay(), and its assertions compare the
 * ordered list of callback names the overlay produced. A LocalBackend rule runs around each test.
 */
package app.editor2

import android.os.Looper
import android.view.ViewGroup
import app.file.Direction
import app.file.ViewIds2
import app.timeline2.DragState
import device.LocalBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The editor's controls (PresenterOverlay) in the editor activity, reporting to its callbacks. */
@RunWith(RobolectricTestRunner::class)
class PresenterOverlayTest {
    @get:Rule val backend = LocalBackend()

    /** Records each callback by its name (and the text J is given). */
    private class RecordingCallbacks : EditorCallbacks {
        // Records calls in order. J appends its message and g its direction, while c and x drop
        // their value and drag state.
        val calls = mutableListOf<String>()
        override fun B() { calls += "B" }
        override fun t() { calls += "t" }
        override fun m() { calls += "m" }
        override fun h() { calls += "h" }
        override fun v() { calls += "v" }
        override fun r() { calls += "r" }
        override fun a() { calls += "a" }
        override fun I() { calls += "I" }
        override fun o() { calls += "o" }
        override fun F() { calls += "F" }
        override fun E() { calls += "E" }
        override fun D() { calls += "D" }
        override fun l() { calls += "l" }
        override fun b() { calls += "b" }
        override fun H() { calls += "H" }
        override fun f() { calls += "f" }
        override fun J(message: String) { calls += "J:$message" }
        override fun n() { calls += "n" }
        override fun G() { calls += "G" }
        override fun z() { calls += "z" }
        override fun y() { calls += "y" }
        override fun p() { calls += "p" }
        override fun c(value: Float, status: DragState) { calls += "c" }
        override fun x(value: Float, status: DragState) { calls += "x" }
        override fun g(direction: Direction, status: DragState) { calls += "g:$direction" }
    }

    /**
     * JUnit creates a new instance of the test class for each test, so this list starts empty
     * every time.
     */
    private val callbacks = RecordingCallbacks()

    private fun overlay(): PresenterOverlay {
        // setup() takes a plain AppCompatActivity to the resumed state so the overlay has a live
        // window. The overlay is then added to the content view, and the looper is drained so
        // posted layout work finishes before any click.
        val activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        val overlay = PresenterOverlay(activity, callbacks)
        activity.findViewById<ViewGroup>(android.R.id.content)!!.addView(overlay)
        shadowOf(Looper.getMainLooper()).idle()
        return overlay
    }

    @Test fun buttonsReportToTheCallbacks() {
        val overlay = overlay()
        overlay.findViewById<android.view.View>(ViewIds2.viewIdS)!!.performClick()
        overlay.findViewById<android.view.View>(ViewIds2.viewIdd0)!!.performClick()
        overlay.showMessage("Hello")
        overlay.findViewById<android.view.View>(ViewIds2.viewIdK)!!.performClick()
        // The expected list says the S click reports B, the d0 click reports v, and the K click
        // reports J with the text showMessage set. An extra or reordered callback fails the test.
        assertEquals(listOf("B", "v", "J:Hello"), callbacks.calls)
    }

    @Test fun aSheetIsExpandedAloneAndCollapsedAgain() {
        val overlay = overlay()
        overlay.setUndoEnabled(true)
        overlay.setTextVisible(true)
        // Drains posted work so the state checks below see the toggles' effect.
        shadowOf(Looper.getMainLooper()).idle()
        // the text sheet (e2) expanded, the undo sheet (g2) beside it collapsed
        assertTrue(overlay.isUndoEnabled())
        assertTrue(overlay.isLocked2())
        overlay.hideLoader()
        shadowOf(Looper.getMainLooper()).idle()
        // After hideLoader, both checks that were true above must now be false.
        assertFalse(overlay.isUndoEnabled())
        assertFalse(overlay.isLocked2())
    }
}

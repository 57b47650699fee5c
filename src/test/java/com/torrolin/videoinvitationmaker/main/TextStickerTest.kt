/*
 * One Robolectric test. A TextSticker given a text box inside a laid-out container is dragged 30
 * px to the right. The box it reports for saving moves by that drag, with its size and rotation
 * unchanged.
 */
package com.torrolin.videoinvitationmaker.main

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.RelativeLayout
import androidx.test.core.app.ApplicationProvider
import com.fennotro.textmodule.TextItem
import com.fennotro.textmodule.TextSticker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A text on the poster is saved with the box it was given, moved as it was dragged. */
@RunWith(RobolectricTestRunner::class)
class TextStickerTest {
    @Test
    fun aDraggedTextIsSavedWithItsBoxMovedByTheDrag() {
        val container = RelativeLayout(ApplicationProvider.getApplicationContext())
        val sticker = TextSticker(container.context)
        container.addView(sticker)
        sticker.setTextInfo(TextItem().apply { text = "Olivia"; x = 100f; y = 200f; width = 300; height = 120; rotation = 15f }, true)
        // Passed as raw measure specs, these sizes carry the UNSPECIFIED mode. layout then fixes
        // the container at 1080 × 1920.
        container.measure(1080, 1920)
        container.layout(0, 0, 1080, 1920)

        val time = SystemClock.uptimeMillis()
        // x goes from 150 to 180 at a fixed y of 80. So the saved x is 100 + 30 = 130, and y stays
        // 200.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 150f, MotionEvent.ACTION_MOVE to 180f, MotionEvent.ACTION_UP to 180f)) {
            sticker.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 80f, 0))
        }

        val saved = sticker.getTextInfoWithMargin()
        assertEquals(listOf("Olivia", 130f, 200f, 300, 120, 15f), listOf(saved.text, saved.x, saved.y, saved.width, saved.height, saved.rotation))
    }
}

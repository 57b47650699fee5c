/*
 * Builds a nine-second silent WAV, registers its length with ShadowMediaPlayer, opens
 * AudioTrimmerActivity with it and drags both thumbs of the range bar. It then checks the time
 * labels, plays the preview and checks that the position label hides once playback passes the
 * right thumb. Finally it checks the crop times and position handed back as the result.
 */
package com.torrolin.videoinvitationmaker.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.fennotro.audioeditor.AudioInfo
import com.fennotro.audioeditor.audioEditing.AudioTrimmerActivity
import com.fennotro.audioeditor.rangeBar.widgets.BubbleThumbRangeSeekbar
import com.torrolin.videoinvitationmaker.R
import device.LocalBackend
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/** The older version's audio trimmer. */
@RunWith(RobolectricTestRunner::class)
class AudioTrimmerTest {
    @get:Rule val backend = LocalBackend()
    @get:Rule val folder = TemporaryFolder()

    /** Nine seconds of silence as 8 kHz, 8-bit mono WAV. */
    private fun wav(): File {
        // 8000 samples per second for 9 seconds gives 72000 one-byte samples.
        val samples = 8000 * 9
        // A 44-byte RIFF header, little-endian as WAV requires: total size 36 plus data, a 16-byte
        // fmt chunk, PCM format 1, one channel, 8000 Hz, byte rate 8000 (8000 by 1 channel by 1
        // byte), block align 1 and 8 bits.
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + samples).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(8000).putInt(8000).putShort(1).putShort(8)
            .put("data".toByteArray()).putInt(samples)
        // For unsigned 8-bit PCM, 0x80 is the zero level, so every sample is silent.
        return folder.newFile("song.wav").apply { writeBytes(header.array() + ByteArray(samples) { 0x80.toByte() }) }
    }

    private fun drag(bar: View, fromX: Float, toX: Float) {
        // Touches land on the bar's vertical middle, where the thumbs are.
        val y = bar.height / 2f
        // Down, move and up at event times 0, 10 and 20 ms make one drag gesture.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, y, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, y, 0))
    }

    @Test
    fun trimmerPlaysTheChosenRangeAndHandsItBack() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val uri = Uri.fromFile(wav())
        // Duration 9000 ms with no preparation delay, so the player reports the file as 9 seconds
        // and prepares at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), ShadowMediaPlayer.MediaInfo(9000, 0))
        val intent = Intent(context, AudioTrimmerActivity::class.java)
            .putExtra("audioInfo", AudioInfo(uri.toString(), "song", 9, 1, 9)).putExtra("audioPos", 2)
        val trimmer = Robolectric.buildActivity(AudioTrimmerActivity::class.java, intent).setup().get()
        val bar = trimmer.findViewById<BubbleThumbRangeSeekbar>(R.id.rangeSeekbar5)!!
        // Right thumb from the right edge to three quarters of the width, and then the left thumb
        // from its own centre to a quarter of it, so each touch lands on a thumb.
        drag(bar, bar.width - 1f, bar.width * 0.75f)
        drag(bar, bar.getLeftThumbRect().centerX(), bar.width * 0.25f)
        assertEquals("00:00:03", trimmer.findViewById<TextView>(R.id.text_left)!!.text.toString())
        assertEquals("00:00:07", trimmer.findViewById<TextView>(R.id.text_right)!!.text.toString())

        // the preview starts at the left thumb and stops at the right one
        val position = trimmer.findViewById<TextView>(R.id.text_gap)!!
        trimmer.findViewById<View>(R.id.txtAudioPlay)!!.performClick()
        // Playback starts at the left thumb's time of 3 seconds.
        assertEquals("00:00:03", position.text.toString())
        // At 2 seconds the preview is near 5 seconds and still playing; after 3 more seconds it
        // would be at 8, past the right thumb at 7, so the label is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.VISIBLE, position.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(View.INVISIBLE, position.visibility)

        trimmer.findViewById<View>(R.id.txtAudioUpload)!!.performClick()
        val result = shadowOf(trimmer).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(trimmer).resultCode)
        // The result carries the trimmed range in seconds and echoes the audioPos of 2 from the
        // intent.
        assertEquals(listOf(3, 7, 2), listOf("cropStartTime", "cropEndTime", "audioPos").map { result.getIntExtra(it, -1) })
    }
}

/*
 * Robolectric tests of sharing and saving an exported video. A Video_7.mp4 of known bytes is
 * written to the app's video folder, and the main activity's personalize collector is sent a share
 * event for it. The ShareImageActivity this starts is built, its first dialog is closed, and its
 * buttons are pressed. chosenVideo polls for the chooser and checks that the shared content URI
 * reads back the same bytes. A third test drives MyDesignViewModel first for a video number with
 * no file and then for 7.
 */
package com.torrolin.videoinvitationmaker.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.resources2.ViewIdRes
import app.template2.MyDesignViewModel
import app.template2.UiEvent
import app.templates2.PersonalizeEventCollector
import com.fennotro.openglpresenter.OpenGL.View.Utils
import com.torrolin.videoinvitationmaker.R
import com.torrolin.videoinvitationmaker.kotlincompose.MainActivityKC
import device.LocalBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The exported video shared (chooser with the provider's content URI) and saved to the gallery. */
@RunWith(RobolectricTestRunner::class)
class ShareImageActivityTest {
    /**
     * The rule's before step installs the manifest's providers, which the content URI in
     * chosenVideo needs. It also resets the design database singletons.
     */
    @get:Rule val backend = LocalBackend()
    /**
     * commit writes the flag synchronously, so it is stored before any activity of the test
     * starts.
     */
    private val app: VideoInvitationApplication = ApplicationProvider.getApplicationContext<VideoInvitationApplication>().apply {
        getSharedPreferences("onboarding", Context.MODE_PRIVATE).edit().putBoolean("onboarding", true).commit()
    }
    // the export's file (the export service writes it): this test's own bytes in the app's video folder
    private val bytes = ByteArray(3000) { it.toByte() }
    /**
     * The file is lazy and exists only once it is first read. The third test relies on this to
     * report the video missing before touching it.
     */
    private val video by lazy { File(Utils.getAppVideoDirectory(app), "Video_7.mp4").apply { writeBytes(bytes) } }

    /** The share screen as the export's end (the personalize screen in the main activity) starts it. */
    private fun shareScreen(): Activity {
        val main = Robolectric.buildActivity(MainActivityKC::class.java).setup().get()
        // collectEvent suspends, hence runBlocking. The number 7 is the one whose Video_7.mp4 the
        // lazy property writes.
        runBlocking { PersonalizeEventCollector({ null }, main).collectEvent(UiEvent.ShareVideoEvent(Uri.fromFile(video), false, true, 7)) }
        val started = shadowOf(main).nextStartedActivity
        assertEquals(ShareImageActivity::class.java.name, started.component!!.className)
        val screen = Robolectric.buildActivity(ShareImageActivity::class.java, started).setup().get()
        // it opens on the "Saved" dialog, wide enough to show its words, whose Ok closes it
        shadowOf(Looper.getMainLooper()).idle()
        val saved = screen.supportFragmentManager.fragments.filterIsInstance<app.dialog.CommonDialog>().single()
        val ok = saved.requireView().findViewById<android.widget.TextView>(res.ResId.doneButton)!!
        // The Ok button must be at least as wide as its measured text, so its label is not
        // clipped.
        assertTrue(ok.width >= ok.paint.measureText(ok.text.toString()))
        ok.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.supportFragmentManager.fragments.none { it is app.dialog.CommonDialog })
        return screen
    }

    /** The chooser the share thread starts, its shared intent checked and returned. */
    private fun chosenVideo(activity: Activity): Intent {
        var chooser: Intent? = null
        // The chooser comes from a share thread, so the test polls for it. It runs up to 100
        // rounds of a looper idle and a 50 ms sleep, about 5 seconds in all, checking both the
        // activity and the application for the started intent.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            chooser = shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity
            if (chooser != null) break
            Thread.sleep(50)
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        val shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertEquals("video/*", shared.type)
        val stream = shared.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content", stream.scheme)
        assertEquals(app.packageName + ".provider", stream.authority)
        // Reading the URI through the content resolver proves the provider maps it to the same
        // 3000 bytes written above.
        assertArrayEquals(bytes, app.contentResolver.openInputStream(stream)!!.use { it.readBytes() })
        return shared
    }

    @Test fun shareStartsAChooserWithTheVideosContentUri() {
        val activity = shareScreen()
        activity.findViewById<android.view.View>(ViewIdRes.shareBtn)!!.performClick()
        val shared = chosenVideo(activity)
        // unpaid: the store link goes with the text
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=" + app.packageName))
    }

    @Test fun saveCopiesTheVideoToTheGalleryFolder() {
        val activity = shareScreen()
        activity.findViewById<android.view.View>(ViewIdRes.saveBtn)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The copy goes to "Video Invitation Maker" under the public Movies directory. single()
        // requires exactly one file there.
        val gallery = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Video Invitation Maker")
        val saved = gallery.listFiles()!!.single()
        assertTrue(saved.name.matches(Regex("Video_\\d+\\.mp4")))
        assertArrayEquals(bytes, saved.readBytes())
        assertEquals(app.getString(R.string.gallery_video_saved), ShadowToast.getTextOfLatestToast())
    }

    @Test fun myCreationsSharesTheVideoAndReportsOneNotExported() {
        ActivityScenario.launch(MainActivityKC::class.java).use { scenario ->
            scenario.onActivity { activity ->
                val viewModel = ViewModelProvider(activity)[MyDesignViewModel::class.java]
                // No Video_8.mp4 exists, so both share and save show the not-found toast and start
                // nothing.
                viewModel.shareVideo(activity, 8)
                assertEquals(app.getString(R.string.share_video_notfound_error), ShadowToast.getTextOfLatestToast())
                viewModel.saveToGallery(activity, 8)
                assertEquals(app.getString(R.string.share_video_notfound_error), ShadowToast.getTextOfLatestToast())
                assertNull(shadowOf(app).peekNextStartedActivity())
                // Reading length() forces the lazy file to be written, so number 7 now has a video
                // to share.
                video.length() // exported now
                viewModel.shareVideo(activity, 7)
                chosenVideo(activity)
            }
        }
    }
}

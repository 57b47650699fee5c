/*
 * Runs VideoEncodeService under Robolectric for a template from TemplateRepository, records every
 * "VideoProcessingProgress" broadcast in progress, and polls the main looper until a condition
 * holds. The end of an export is detected by ShadowProcess.wasKilled on the test's own pid, so
 * each test relies on the service killing its process once it finishes. The tests check the output
 * file Video_<id>.mp4, the progress values and the final broadcast, the notification channel and
 * the completion notification. They also cover a cancel broadcast and a template id that is not
 * stored.
 */
package com.fennotro.openglpresenter.service

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.os.Process
import androidx.test.core.app.ApplicationProvider
import app.design.DesignDbHelper
import app.file.ResourceCatalog
import app.template.RemoteConfigStore
import app.template.TemplateRepository
import com.fennotro.openglpresenter.OpenGL.View.Utils
import com.torrolin.videoinvitationmaker.kotlincompose.MainActivityKC
import com.torrolin.videoinvitationmaker.kotlincompose.network.RetrofitClient
import device.LocalBackend
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowProcess

/** The video export: VideoEncodeService renders a stored template through VideoRecorder into the app's video folder. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VideoEncodeServiceTest {
    @get:Rule val backend = LocalBackend()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Broadcasts are kept in the order received, so last() is the final notice; JUnit creates a
     * fresh instance, and so a fresh list, for each test.
     */
    private val progress = mutableListOf<Intent>()

    /** Starts the export of a new draft (or of [storedId]) as PersonalizeViewModel does, collecting its progress broadcasts. */
    private fun startExport(storedId: Int? = null): Pair<VideoEncodeService, Int> = runBlocking {
        // Notifications are granted so the service can post its channel and completion notice.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val repository = TemplateRepository(DesignDbHelper.getInstance(app), RetrofitClient(app, RemoteConfigStore(app)))
        // With no storedId a new draft is created and its version is used as the template id; !!
        // throws if creation returns null.
        val templateId = storedId ?: repository.createDraftTemplate()!!.version
        // The receiver is registered before the service starts so no early broadcast is missed.
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { progress.add(intent) }
        }, IntentFilter("VideoProcessingProgress"), Context.RECEIVER_NOT_EXPORTED)
        val intent = Intent(app, VideoEncodeService::class.java).putExtra("templateId", templateId).putExtra("showWatermark", true)
        // create then startCommand with flags 0 and startId 1; the service instance is returned
        // together with the id used.
        Robolectric.buildService(VideoEncodeService::class.java, intent).create().startCommand(0, 1).get() to templateId
    }

    /**
     * Up to 600 rounds of a looper idle and a 100 ms sleep, about 60 seconds; on timeout it just
     * returns and the following asserts report the failure.
     */
    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 600) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(100)
        }
    }

    @Test fun aTemplateIsExportedToItsVideoFileWithProgressAndANotification() {
        val (service, templateId) = startExport()
        idleUntil { ShadowProcess.wasKilled(Process.myPid()) }

        val video = File(Utils.getAppVideoDirectory(app), "Video_$templateId.mp4")
        assertTrue(video.exists())
        val percents = progress.map { it.getIntExtra("progress", 0) }
        // At least one notice between 31 and 99 percent shows intermediate progress before
        // completion.
        assertTrue(percents.any { it in 31..99 })
        val done = progress.last()
        assertEquals(100, done.getIntExtra("progress", 0))
        // A single export reports itself as index 0 of 1 processes.
        assertEquals(0 to 1, done.getIntExtra("currentProcessIndex", -1) to done.getIntExtra("processCount", -1))
        assertEquals(Uri.fromFile(video), done.getParcelableExtra<Uri>("pathVideo"))
        assertTrue(shadowOf(service).isStoppedBySelf)

        val notifications = app.getSystemService(NotificationManager::class.java)!!
        val channel = notifications.getNotificationChannel("my_channel_012")
        assertEquals("VIDEO_ENCODE", channel.name)
        // The completion notification is looked up by tag "video" and id
        // ResourceCatalog.defaultId.
        val complete = shadowOf(notifications).getNotification("video", ResourceCatalog.defaultId)
        // Tapping the notification opens MainActivityKC.
        assertEquals(MainActivityKC::class.java.name, shadowOf(complete.contentIntent).savedIntent.component!!.className)
    }

    @Test fun theCancelBroadcastStopsTheExportAndDropsItsFile() {
        val (service, templateId) = startExport()
        // Waiting until progress passes 30 makes sure the cancel arrives mid-export.
        idleUntil { progress.any { it.getIntExtra("progress", 0) > 30 } }

        // Clearing earlier kills means the check below can only pass because of the cancel.
        ShadowProcess.clearKilledProcesses()
        app.sendBroadcast(Intent("introMergeCancelBroadcast"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        assertTrue(shadowOf(service).isStoppedBySelf)
        // The partly written video is deleted.
        assertFalse(File(Utils.getAppVideoDirectory(app), "Video_$templateId.mp4").exists())
        // the killed process ends the recording thread (and its notices) on a phone; here it runs out first
        idleUntil { progress.last().getIntExtra("progress", 0) == 100 }
    }

    @Test fun aTemplateMissingFromTheDatabaseFailsWithAnErrorBroadcast() {
        // Id 999 is not in the database, so the export has nothing to render.
        startExport(storedId = 999)
        idleUntil { ShadowProcess.wasKilled(Process.myPid()) }

        // single() requires exactly one broadcast, the failure, with progress -1 and a non-empty
        // errorMessage.
        val failure = progress.single()
        assertEquals(-1, failure.getIntExtra("progress", 0))
        assertTrue(failure.getStringExtra("errorMessage")!!.isNotEmpty())
        assertFalse(File(Utils.getAppVideoDirectory(app), "Video_999.mp4").exists())
    }
}

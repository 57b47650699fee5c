package app.homepage

import android.content.Context
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.design.DesignDbHelper
import app.file.MediaFileUtils
import app.template.RemoteConfigStore
import app.template.TemplateRepository
import com.fennotro.openglpresenter.OpenGL.View.Utils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.torrolin.videoinvitationmaker.R
import com.torrolin.videoinvitationmaker.kotlincompose.network.RetrofitClient
import com.torrolin.videoinvitationmaker.main.AppHomeActivity
import com.torrolin.videoinvitationmaker.main.ShareImageActivity
import com.torrolin.videoinvitationmaker.main.VideoInvitationApplication
import device.LocalBackend
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** J18: the plus hub's pages show their data: a category's templates from the server, a saved design, a saved video. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-mdpi")
class HubPagesTest {
    @get:Rule val backend = LocalBackend()
    private val app: VideoInvitationApplication = ApplicationProvider.getApplicationContext()

    private fun settle() = repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }

    @Test fun homePageListsTheCategorysTemplatesAndMyProjectsTheSavedDesign() {
        // as the main screen's remote config leaves it
        RemoteConfigStore(app).saveLastSuccessfulAssetsUrl(System.getProperty("remoteconfig.assets_url"))
        val repository = TemplateRepository(DesignDbHelper.getInstance(app), RetrofitClient(app, RemoteConfigStore(app)))
        runBlocking { repository.insertTemplate(app, repository.createDraftTemplate()!!.version, null, HashMap(), "USER") }

        ActivityScenario.launch(AppHomeActivity::class.java).use { scenario ->
            settle()
            // Birthday, the first category, has two templates on the server
            scenario.onActivity { assertEquals(2, it.findViewById<RecyclerView>(R.id.template_grid)!!.adapter!!.itemCount) }
            scenario.onActivity { it.findViewById<BottomNavigationView>(R.id.viewIdC)!!.selectedItemId = R.id.viewIdG }
            settle()
            scenario.onActivity { assertEquals(1, it.findViewById<RecyclerView>(R.id.templates_recycler)!!.adapter!!.itemCount) }
        }
    }

    @Test fun myInvitationsListsTheSavedVideoAndItsShareOpensTheShareScreen() {
        RemoteConfigStore(app).saveLastSuccessfulAssetsUrl(System.getProperty("remoteconfig.assets_url"))
        // an export (VideoEncodeService) saved to the gallery as the share screen's save does
        File(Utils.getAppVideoDirectory(app), "Video_7.mp4").writeBytes(ByteArray(16))
        assertNotNull(MediaFileUtils.moveVideoToGallery(app, 7))

        ActivityScenario.launch(AppHomeActivity::class.java).use { scenario ->
            settle()
            scenario.onActivity { it.findViewById<BottomNavigationView>(R.id.viewIdC)!!.selectedItemId = R.id.viewIdF }
            settle()
            scenario.onActivity {
                val list = it.findViewById<RecyclerView>(R.id.recycler_view)!!
                assertEquals(1, list.adapter!!.itemCount)
                list.getChildAt(0).findViewById<View>(R.id.media_share)!!.performClick()
            }
            settle()
            scenario.onActivity {
                val share = shadowOf(it).nextStartedActivity
                assertEquals(ShareImageActivity::class.java.name, share.component!!.className)
                assertEquals("video/mp4", app.contentResolver.getType(share.data!!))
            }
        }
    }
}

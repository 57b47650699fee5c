/*
 * Launches the home activity against a LocalBackend and checks the pages of its bottom navigation:
 * the home grid, the page that lists saved designs and the page that lists saved videos. Work that
 * arrives off the main looper is awaited with settle and settleUntil. Each test first stores the
 * assets URL from the remoteconfig.assets_url system property, and storeUnpaid clears any bought
 * subscription after each test.
 */
package app.homepage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.TextView
import app.billing2.BillingRepositoryImpl
import app.file.ViewIds
import com.fennotro.openglpresenter.OpenGlEditorActivity
import com.torrolin.videoinvitationmaker.kotlincompose.premiumkc.PremiumActivityKC
import device.PhoneLauncher
import device.PlayStore
import device.buyInStore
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
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The plus hub's pages show their data: a category's templates from the server, a saved design, a saved video. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-mdpi")
class HubPagesTest {
    @get:Rule val backend = LocalBackend()
    private val app: VideoInvitationApplication = ApplicationProvider.getApplicationContext()

    /**
     * Takes at least three seconds: each of the 30 passes runs whatever the main looper has
     * queued, then sleeps 100 ms so background threads can post more.
     */
    private fun settle() = repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }

    /**
     * Calls settle up to 30 times, skipping it once done is true, then asserts done. That bounds
     * the wait to about 90 seconds (30 × 30 × 100 ms) of sleep.
     */
    private fun settleUntil(done: () -> Boolean) {
        repeat(30) { if (!done()) settle() }
        assertTrue(done())
    }

    @Test fun homePageListsTheCategorysTemplatesAndMyProjectsTheSavedDesign() {
        // as the main screen's remote config leaves it
        RemoteConfigStore(app).saveLastSuccessfulAssetsUrl(System.getProperty("remoteconfig.assets_url"))
        // Inserts one draft design straight into the design database before launch, so the designs
        // page has exactly one item to list.
        val repository = TemplateRepository(DesignDbHelper.getInstance(app), RetrofitClient(app, RemoteConfigStore(app)))
        runBlocking { repository.insertTemplate(app, repository.createDraftTemplate()!!.version, null, HashMap(), "USER") }

        ActivityScenario.launch(AppHomeActivity::class.java).use { scenario ->
            settle()
            // Birthday, the first category, has two templates on the server
            scenario.onActivity { assertEquals(2, it.findViewById<RecyclerView>(R.id.template_grid)!!.adapter!!.itemCount) }
            // Selecting viewIdG switches to the page of saved designs; the count of 1 there is the
            // draft inserted above.
            scenario.onActivity { it.findViewById<BottomNavigationView>(R.id.viewIdC)!!.selectedItemId = R.id.viewIdG }
            settle()
            scenario.onActivity { assertEquals(1, it.findViewById<RecyclerView>(R.id.templates_recycler)!!.adapter!!.itemCount) }
        }
    }

    @Test fun aLockedTemplateOpensThePremiumScreenAndOnceBoughtTheEditor() {
        RemoteConfigStore(app).saveLastSuccessfulAssetsUrl(System.getProperty("remoteconfig.assets_url"))
        ActivityScenario.launch(AppHomeActivity::class.java).use { scenario ->
            settle()
            // Birthday's first template is premium: its preview offers Unlock Template
            lateinit var root: View
            scenario.onActivity { root = it.window.decorView }
            // idleFor advances the looper's fake clock rather than wall time, so this wait costs
            // nothing real.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // a tap counts 1.5 s after the last
            scenario.onActivity { it.findViewById<RecyclerView>(R.id.template_grid)!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick() }
            // The preview opens as its own window above the activity's decor view, so it is found
            // through PhoneLauncher.windowsAbove and not in the activity's view tree.
            settleUntil { PhoneLauncher.windowsAbove(root).isNotEmpty() }
            val preview = PhoneLauncher.windowsAbove(root).first()
            val unlock = preview.findViewById<TextView>(ViewIds.useButton)!!
            // it answers once the preview has loaded (the display gives the GL view its surface)
            settleUntil { PhoneLauncher.giveSurfaces(preview); unlock.hasOnClickListeners() }
            // The button shows the locked-template text because no purchase is owned yet.
            assertEquals(app.getString(R.string.lockedTemplate), unlock.text.toString())
            unlock.performClick()
            lateinit var asked: Intent
            // Robolectric records started activities instead of launching them;
            // nextStartedActivity returns the intent the unlock started.
            scenario.onActivity { asked = shadowOf(it).nextStartedActivity }
            assertEquals(PremiumActivityKC::class.java.name, asked.component!!.className)

            // bought on the premium screen: back on the page, the template opens in the editor
            buyInStore("premium_yearly", "subs")
            (app.billingRepositoryInterface as BillingRepositoryImpl).queryProducts()
            // Premium is reached asynchronously after the query, so the result is delivered only
            // once isPremiumUnlocked holds.
            settleUntil { app.isPremiumUnlocked() }
            // Hands RESULT_OK back for the premium intent, as returning from that screen would,
            // and the page is then expected to open the editor.
            scenario.onActivity { shadowOf(it).receiveResult(asked, Activity.RESULT_OK, Intent()) }
            settle()
            scenario.onActivity { assertEquals(OpenGlEditorActivity::class.java.name, shadowOf(it).nextStartedActivity.component!!.className) }
        }
    }

    /**
     * Runs after every test, so a later test does not start with the subscription still owned.
     */
    @After fun storeUnpaid() = PlayStore.ownedPurchases("subs").clear()

    @Test fun myInvitationsListsTheSavedVideoAndItsShareOpensTheShareScreen() {
        RemoteConfigStore(app).saveLastSuccessfulAssetsUrl(System.getProperty("remoteconfig.assets_url"))
        // an export (VideoEncodeService) saved to the gallery as the share screen's save does
        File(Utils.getAppVideoDirectory(app), "Video_7.mp4").writeBytes(ByteArray(16))
        // The file's name carries the same number 7 that moveVideoToGallery is passed; a null
        // result fails the test before launch.
        assertNotNull(MediaFileUtils.moveVideoToGallery(app, 7))

        ActivityScenario.launch(AppHomeActivity::class.java).use { scenario ->
            settle()
            // viewIdF selects the saved videos page, whose list must hold just the one video moved
            // above.
            scenario.onActivity { it.findViewById<BottomNavigationView>(R.id.viewIdC)!!.selectedItemId = R.id.viewIdF }
            settle()
            scenario.onActivity {
                val list = it.findViewById<RecyclerView>(R.id.recycler_view)!!
                assertEquals(1, list.adapter!!.itemCount)
                // Clicks the share control on the first row; the started intent is checked after
                // settle.
                list.getChildAt(0).findViewById<View>(R.id.media_share)!!.performClick()
            }
            settle()
            scenario.onActivity {
                val share = shadowOf(it).nextStartedActivity
                assertEquals(ShareImageActivity::class.java.name, share.component!!.className)
                // The intent's data must resolve through the content resolver to the video/mp4
                // type.
                assertEquals("video/mp4", app.contentResolver.getType(share.data!!))
            }
        }
    }
}

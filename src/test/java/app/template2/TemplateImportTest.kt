/*
 * Checks that TemplateInfoViewModel ends in an error message, and not in a Stable download state,
 * for a template that is missing, cut off or empty on the server. Setup installs the app's
 * providers, points BackendServer at a temporary folder and saves its URL. Each id then gets its
 * own view model, polled until the error state appears or ten seconds pass.
 */
package app.template2

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.design.DesignDbHelper
import app.state.UiState
import app.template.RemoteConfigStore
import app.template.TemplateRepository
import com.torrolin.videoinvitationmaker.kotlincompose.network.RetrofitClient
import com.torrolin.videoinvitationmaker.main.VideoInvitationApplication
import device.PhoneLauncher
import java.io.File
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BackendServer

/** The download's import rules on templates the server cannot give, downloaded as the download screen does. */
@RunWith(RobolectricTestRunner::class)
class TemplateImportTest {
    @get:Rule val data = TemporaryFolder()
    private val app: VideoInvitationApplication = ApplicationProvider.getApplicationContext()

    @Before fun server() {
        // Firebase's init provider among them: the repository reports failures to Crashlytics
        PhoneLauncher.installProviders(app)
        // serve writes the template files under this root; stop clears the property again.
        System.setProperty("backend.data", data.root.path)
        val url = "http://127.0.0.1:${BackendServer.start(0)}/"
        app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
            .putString("last_successful_base_url", url).putString("last_successful_assets_url", url).commit()
    }

    @After fun stop() {
        BackendServer.stop()
        System.clearProperty("backend.data")
    }

    @Test fun aMissingOrBadTemplateEndsInTheErrorState() {
        serve(901, """{"TEMPLATE_ID": "901", "PAGES": [""")
        serve(902, """{"TEMPLATE_ID": "902"}""")
        val store = TemplateRepository(DesignDbHelper.getInstance(app), RetrofitClient(app, RemoteConfigStore(app)))
        // 900 is not on the server, 901 is cut off, 902 is JSON but holds no template
        for (id in listOf(900, 901, 902)) {
            // The thumbnail name follows the same Template_ID<id> pattern as the served JSON file.
            val viewModel = TemplateInfoViewModel(store, id, "Template_ID$id.png", "0", app.billingRepositoryInterface, app)
            val deadline = System.currentTimeMillis() + 10_000
            // Idling the main looper runs the work the view model posted there, and the sleep
            // gives background loading time. The deadline turns a hang into a failed assertion.
            while (viewModel.messageStateFlow.value !is UiState.Error && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
            // The message names the id, so a failure shows which of the three templates broke the
            // rule.
            assertTrue("template $id", viewModel.messageStateFlow.value is UiState.Error)
            assertTrue("template $id", viewModel.downloadStateFlow.value !is UiState.Stable)
        }
    }

    /**
     * Writes the JSON where the server is asked for Template_ID<id>.json. Id 900 is never written.
     */
    private fun serve(id: Int, json: String) =
        File(data.root, "cdn/Data/Templates/Template_ID$id.json").apply { parentFile!!.mkdirs() }.writeText(json)
}

package device

import androidx.test.core.app.ApplicationProvider
import app.design.DesignDbHelper
import com.torrolin.videoinvitationmaker.create.DatabaseHandler
import org.junit.rules.ExternalResource
import server.BackendServer

/**
 * Test rule: the manifest's content providers created (as PhoneLauncher does) and the backend
 * stand-in running on 127.0.0.1 with the app pointed at it; [stop] takes the server down mid-test.
 */
class LocalBackend : ExternalResource() {
    override fun before() {
        forgetDesignDatabase()
        PhoneLauncher.installProviders(ApplicationProvider.getApplicationContext())
        // one port for the whole run: NetworkService reads articles.base_url only once
        port = BackendServer.start(port)
        val local = "http://127.0.0.1:$port/"
        PhoneLauncher.BACKEND_SETTINGS.forEach { System.setProperty(it, local) }
    }

    override fun after() {
        stop()
        // again after the test: the next test's application is created before this rule runs
        forgetDesignDatabase()
    }

    /**
     * Each test is a fresh install: the design database singletons of an earlier test's
     * application (and its drafts), the current one and the older version's, go.
     */
    private fun forgetDesignDatabase() {
        DesignDbHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        DatabaseHandler::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    fun stop() = BackendServer.stop()

    private companion object {
        var port = 0
    }
}

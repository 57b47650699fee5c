/*
 * Shared setup for the editor tests. It downloads a template from the local backend and builds a
 * user draft from it. It then opens the editor activity on that draft and reads its presenter out
 * by reflection. Every wait goes through idleUntil, which runs the main looper between checks.
 * DraftEditorTestBase makes the draft before each test and keeps its id for openEditor, so the
 * order is: download, build the draft, then open the editor.
 */
package com.fennotro.openglpresenter.OpenGL.View

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.design.DesignDbHelper
import app.template.RemoteConfigStore
import app.template.TemplateRepository
import app.template2.TemplateInfoViewModel
import com.fennotro.openglpresenter.OpenGlEditorActivity
import com.torrolin.videoinvitationmaker.kotlincompose.network.RetrofitClient
import com.torrolin.videoinvitationmaker.main.VideoInvitationApplication
import device.LocalBackend
import device.PhoneLauncher
import org.junit.Before
import org.junit.Rule
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The editor tests' common ground: the main looper run until done holds. */
internal fun idleUntil(done: () -> Boolean) {
    // The loop runs at most 300 rounds with a 100 ms sleep each, so a condition gets about 30
    // seconds before the AssertionError. The looper is idled before each check so that posted
    // callbacks can make the condition true.
    for (i in 0 until 300) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(100)
    }
    throw AssertionError("timed out")
}

/** A draft of the downloaded template 101, as the personalize screen's Advance makes it. */
internal fun draftOfDownloadedTemplate(app: VideoInvitationApplication): Int {
    // Both URL preferences take the system property's value. commit writes them synchronously, so
    // they are stored before the repository below is built.
    val local = System.getProperty("remoteconfig.assets_url")
    app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
        .putString("last_successful_base_url", local).putString("last_successful_assets_url", local).commit()
    val database = DesignDbHelper.getInstance(app)
    val store = TemplateRepository(database, RetrofitClient(app, RemoteConfigStore(app)))
    val download = TemplateInfoViewModel(store, 101, "Template_ID101.png", "0", app.billingRepositoryInterface, app)
    // Waits until localTemplateId is no longer -1, which the loop treats as the template not being
    // downloaded yet.
    idleUntil { download.localTemplateId != -1 }
    return database.buildUserTemplate(app, download.localTemplateId, null, HashMap<Any, Any>(), "Draft Design")
}

/**
 * Reads the activity's private presenter field by reflection. The cast throws ClassCastException
 * if that field holds anything other than an EditorPresenter.
 */
internal fun editorOf(activity: OpenGlEditorActivity) =
    OpenGlEditorActivity::class.java.getDeclaredField("presenter").apply { isAccessible = true }.get(activity) as EditorPresenter

/** The design opened in the editor, its rows loaded. */
internal fun openEditor(app: Context, designId: Int): Pair<OpenGlEditorActivity, EditorPresenter> {
    val intent = Intent(app, OpenGlEditorActivity::class.java).putExtra("TemplateId", designId)
        .putExtra("OriginalTemplateId", designId).putExtra("IsEditAsNew", true)
    val activity = Robolectric.buildActivity(OpenGlEditorActivity::class.java, intent).setup().get()
    val editor = editorOf(activity)
    // Surfaces are handed to the views on every round, so views that appear between rounds also
    // get them. The editor counts as loaded once its models map has entries.
    idleUntil { PhoneLauncher.giveSurfaces(activity.window.decorView); editor.models.isNotEmpty() }
    return activity to editor
}

/** The editor tests' setup: the local backend, and before each test a draft of the downloaded template 101. */
abstract class DraftEditorTestBase {
    @get:Rule val backend = LocalBackend()
    protected val app: VideoInvitationApplication = ApplicationProvider.getApplicationContext()
    protected val database by lazy { DesignDbHelper.getInstance(app) }
    protected var draftId = 0

    @Before fun aDraftOfADownloadedTemplate() {
        draftId = draftOfDownloadedTemplate(app)
    }
}

package com.fennotro.openglpresenter.OpenGL.View

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import app.design.DesignDbHelper
import app.file.ViewIds2
import app.template.RemoteConfigStore
import app.template.TemplateRepository
import app.template2.TemplateInfoViewModel
import com.fennotro.openglpresenter.OpenGL.Models.ParentModel
import com.fennotro.openglpresenter.OpenGlEditorActivity
import com.fennotro.openglpresenter.views.LinearHorizontalRecycler
import com.torrolin.videoinvitationmaker.R
import com.torrolin.videoinvitationmaker.kotlincompose.network.RetrofitClient
import com.torrolin.videoinvitationmaker.main.VideoInvitationApplication
import device.LocalBackend
import device.PhoneLauncher
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The page background panel: a colour chosen in it reaches the shown page, its saved background row and the reopened design. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-mdpi")
class PageBackgroundPanelTest {
    @get:Rule val backend = LocalBackend()
    private val app: VideoInvitationApplication = ApplicationProvider.getApplicationContext()
    private val database by lazy { DesignDbHelper.getInstance(app) }
    private var draftId = 0

    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(100)
        }
        throw AssertionError("timed out")
    }

    @Before fun aDraftOfADownloadedTemplate() {
        val local = System.getProperty("remoteconfig.assets_url")
        app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
            .putString("last_successful_base_url", local).putString("last_successful_assets_url", local).commit()
        val store = TemplateRepository(database, RetrofitClient(app, RemoteConfigStore(app)))
        val download = TemplateInfoViewModel(store, 101, "Template_ID101.png", "0", app.billingRepositoryInterface, app)
        idleUntil { download.localTemplateId != -1 }
        draftId = database.buildUserTemplate(app, download.localTemplateId, null, HashMap<Any, Any>(), "Draft Design")
    }

    private fun open(): OpenGlEditorActivity {
        val intent = Intent(app, OpenGlEditorActivity::class.java).putExtra("TemplateId", draftId)
            .putExtra("OriginalTemplateId", draftId).putExtra("IsEditAsNew", true)
        val activity = Robolectric.buildActivity(OpenGlEditorActivity::class.java, intent).setup().get()
        idleUntil { PhoneLauncher.giveSurfaces(activity.window.decorView); editor(activity).models.isNotEmpty() }
        return activity
    }

    private fun editor(activity: OpenGlEditorActivity) =
        OpenGlEditorActivity::class.java.getDeclaredField("presenter").apply { isAccessible = true }.get(activity) as EditorPresenter

    private fun pageColor(activity: OpenGlEditorActivity, pageId: Int): Int {
        val page = editor(activity).scene.scene.findPage(pageId) as ParentModel
        return Color.argb(page.backgroundAlpha, page.backgroundRed, page.backgroundGreen, page.backgroundBlue)
    }

    @Test fun aPageColourFromThePanelReachesThePageAndItsSavedRow() {
        var activity = open()
        val pageId = editor(activity).scene.getPageIndex(0)
        val before = pageColor(activity, pageId)

        activity.findViewById<View>(ViewIds2.viewIdv)!!.performClick()
        val options = activity.findViewById<LinearHorizontalRecycler>(ViewIds2.viewIdd2)!!
        idleUntil { options.adapter != null }
        assertEquals(5, options.adapter!!.itemCount)
        val palette = activity.findViewById<ViewGroup>(ViewIds2.viewIdN1)!!.findViewById<ViewGroup>(ViewIds2.panel_container)!!.getChildAt(0) as LinearHorizontalRecycler
        idleUntil { palette.childCount > 0 }
        val swatch = (0 until palette.childCount).map { palette.getChildAt(it) }.first { (it.background as ColorDrawable).color != before }
        val colour = (swatch.background as ColorDrawable).color
        swatch.performClick()
        assertEquals(colour, pageColor(activity, pageId))

        activity.findViewById<View>(R.id.editorSaveDesign)!!.performClick()
        val row = database.getModelImage(pageId)
        assertEquals("COLOR", row.name)
        assertEquals(colour.toString(), row.path)
        activity.finish()

        activity = open()
        assertEquals(colour, pageColor(activity, pageId))
    }
}

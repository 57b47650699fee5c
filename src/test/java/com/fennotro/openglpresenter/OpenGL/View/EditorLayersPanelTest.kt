package com.fennotro.openglpresenter.OpenGL.View

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.design.DesignDbHelper
import app.dragdrop.TreeListener
import app.dragdrop.TreeNodeView
import app.file.ViewIds2
import app.model2.OverlayComponent
import app.template.RemoteConfigStore
import app.template.TemplateRepository
import app.template2.TemplateInfoViewModel
import com.fennotro.openglpresenter.OpenGL.Models.AnimatedModel
import com.fennotro.openglpresenter.OpenGlEditorActivity
import com.torrolin.videoinvitationmaker.R
import com.torrolin.videoinvitationmaker.kotlincompose.network.RetrofitClient
import com.torrolin.videoinvitationmaker.main.VideoInvitationApplication
import device.LocalBackend
import device.PhoneLauncher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Issue 12: the editor's Layers panel (the layer tree in sheet m3) reorders a page's layers and saves the order. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-mdpi")
class EditorLayersPanelTest {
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

    private fun open(): Pair<OpenGlEditorActivity, EditorPresenter> {
        val intent = Intent(app, OpenGlEditorActivity::class.java).putExtra("TemplateId", draftId)
            .putExtra("OriginalTemplateId", draftId).putExtra("IsEditAsNew", true)
        val activity = Robolectric.buildActivity(OpenGlEditorActivity::class.java, intent).setup().get()
        val editor = OpenGlEditorActivity::class.java.getDeclaredField("presenter").apply { isAccessible = true }.get(activity) as EditorPresenter
        idleUntil { PhoneLauncher.giveSurfaces(activity.window.decorView); editor.models.isNotEmpty() }
        return activity to editor
    }

    private fun <T> field(editor: EditorPresenter, name: String) =
        EditorPresenter::class.java.getDeclaredField(name).apply { isAccessible = true }.get(editor) as T

    @Test fun aLayerDraggedToTheTopIsReorderedAndSaved() {
        val (activity, editor) = open()
        activity.findViewById<android.view.View>(ViewIds2.viewIdT)!!.performClick()
        val pageId = editor.scene.getPageIndex(0)
        val children = editor.scene.scene.getChildren(pageId).map { (it as AnimatedModel).modelId }
        val bottom = children.first()
        // the tree shows the page's layers, one node view per layer
        assertNotNull(activity.findViewById<android.view.ViewGroup>(ViewIds2.viewIdm3)!!.findViewById<TreeNodeView>(bottom))

        // dropped on top of its siblings, as TreeNodeView reports a drop in the same parent
        field<TreeListener>(editor, "layersListener").onNodeReordered(bottom, 0, children.size - 1)
        assertEquals(children.drop(1) + bottom, editor.scene.scene.getChildren(pageId).map { (it as AnimatedModel).modelId })
        activity.findViewById<android.view.View>(R.id.editorSaveDesign)!!.performClick()

        assertEquals(children.drop(1) + bottom, database.getChildModels(pageId).map { (it as OverlayComponent).layerId })
    }
}

/*
 * Builds a GLESPresenterView directly on a plain activity, loads template 102 into it and compares
 * the scene with that template's JSON file. Loading counts as done once the callback's
 * setLayerAlpha has set the loaded flag. isLayerLocked throws, so any call to it fails the test.
 * After loading, selection, text, colour and position are set through the presenter and read back
 * from the scene. The test ends by checking replaceText on one text holding two keys, then
 * releases the presenter.
 */
package com.fennotro.openglpresenter.OpenGL.View

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.os.Looper
import android.util.SizeF
import androidx.test.core.app.ApplicationProvider
import app.design.DesignDbHelper
import app.template.RemoteConfigStore
import app.template.TemplateRepository
import app.template2.TemplateInfoViewModel
import com.fennotro.openglpresenter.OpenGL.Models.AnimatedModel
import com.fennotro.openglpresenter.OpenGL.Models.ColorCount
import com.fennotro.openglpresenter.OpenGL.Models.TextModel
import com.torrolin.videoinvitationmaker.kotlincompose.network.RetrofitClient
import com.torrolin.videoinvitationmaker.main.VideoInvitationApplication
import device.LocalBackend
import device.PhoneLauncher
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The editor, scene side: its presenter loads a downloaded template through its GLTextureView and edits that scene. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-mdpi")
class GLESPresenterViewTest {
    @get:Rule val backend = LocalBackend()
    private val app: VideoInvitationApplication = ApplicationProvider.getApplicationContext()

    /**
     * This is the same polling as the shared idleUntil: 300 rounds of 100 ms, about 30 seconds.
     * This class does not extend DraftEditorTestBase, so it keeps its own copy.
     */
    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(100)
        }
        throw AssertionError("timed out")
    }

    @Test fun aDownloadedTemplateLoadsIntoTheEditableSceneAndItsTextIsEdited() {
        // Points the saved URL preferences at the local backend's address, as
        // draftOfDownloadedTemplate does, but for template 102 and without building a draft.
        val local = System.getProperty("remoteconfig.assets_url")
        app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
            .putString("last_successful_base_url", local).putString("last_successful_assets_url", local).commit()
        val store = TemplateRepository(DesignDbHelper.getInstance(app), RetrofitClient(app, RemoteConfigStore(app)))
        val download = TemplateInfoViewModel(store, 102, "Template_ID102.png", "0", app.billingRepositoryInterface, app)
        idleUntil { download.localTemplateId != -1 }

        // A plain Activity hosts the view, so none of the editor activity's code runs.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Set only inside setLayerAlpha; the wait after reload treats it as the scene having
        // loaded.
        var loaded = false
        // the view holds its callback weakly, as the editor's own callback is held by the editor
        val callback = object : EditorCallback {
            override fun setZoom(zoom: Float) {}
            override fun setLayerAlpha(layer: Int, alpha: Float): Boolean { loaded = true; return true }
            // Throws AssertionError whenever the view asks for a layer's lock state, failing the
            // test.
            override fun isLayerLocked(layer: Int) = throw AssertionError("load error")
            override fun isLayerVisible(layer: Int) = true
            override fun canEditLayer(layer: Int) = true
            override fun onAttachedToWindow() {}
            override fun onTextChanged(text: String) {}
        }
        val presenter: PresenterView = GLESPresenterView(activity, callback, 1, 1, true, false)
        activity.setContentView(presenter.view)
        (presenter.view as GLTextureView).reload(download.localTemplateId, null, false)
        // Surfaces are handed out on each round until the callback has fired.
        idleUntil { PhoneLauncher.giveSurfaces(activity.window.decorView); loaded }

        // The template's JSON under stubs/server holds the expected data. The length of its PAGES
        // array is the page count, and its first page's Children give the layer types in order.
        val page = JSONObject(File("stubs/server/data/cdn/Data/Templates/Template_ID102.json").readText()).getJSONArray("PAGES")
        assertEquals(page.length(), presenter.pageCount)
        val scene = presenter.scene
        val pageId = scene.getPageIdAt(0)
        val layers = presenter.getPageLayers(pageId).map { it as AnimatedModel }
        val children = page.getJSONObject(0).getJSONArray("Children")
        // Layers must come in the same order as the JSON children, compared as each child's
        // MODEL_TYPE against the model type's enum name.
        assertEquals(List(children.length()) { children.getJSONObject(it).getString("MODEL_TYPE") }, layers.map { it.type.name })

        val text = layers.first { it is TextModel }.modelId
        // Selecting with 0 as the second argument must return true and leave this text as the only
        // selected element.
        assertTrue(presenter.setElementSelected(text, 0))
        assertEquals(listOf(text), presenter.selectedElements)
        val geometry = scene.getModelGeometry(text)
        // The text is set using the model's current geometry: the first two values form the point
        // and the next two the size.
        assertTrue(presenter.setElementText(text, "Olivia", PointF(geometry[0], geometry[1]), SizeF(geometry[2], geometry[3])))
        assertTrue(presenter.setElementColor(text, Color.RED, 0, 0))
        // The position 0.25, 0.5 is read back below as the first two entries of getModelGeometry.
        assertTrue(presenter.setElementPosition(text, 0.25f, 0.5f))

        assertEquals("Olivia", (scene.findModel(text) as TextModel).text)
        // collectAllColors yields ColorCount entries, and at least one must now carry red.
        assertTrue(scene.collectAllColors().any { (it as ColorCount).color == Color.RED })
        assertEquals(listOf(0.25f, 0.5f), scene.getModelGeometry(text).take(2))

        // a form's values for two keys of one text, the first typed again, keep the second
        val model = scene.findModel(text) as TextModel
        // The text holds both keys, Name and City, so each replaceText call below works on the
        // same model.
        model.setText("Hi Name from City")
        scene.replaceText("Name", "Ann", -1f)
        scene.replaceText("City", "Rome", -1f)
        // This third call targets a key that was already replaced. The assertion expects Ann to
        // become Eve while Rome stays.
        scene.replaceText("Name", "Eve", -1f)
        assertEquals("Hi Eve from Rome", model.text)
        presenter.release()
    }
}

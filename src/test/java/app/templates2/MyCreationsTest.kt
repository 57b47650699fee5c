/*
 * Tests My Creations on a saved design and a draft made before each test. The draft comes from
 * createDraftTemplate, then a USER copy of it from insertTemplate, and both ids are kept. The
 * first test drives the Compose screen: listing, thumbnails, View all, and each card menu's Edit,
 * Duplicate, Delete and Preview, checking editor intents and the database. The second test calls
 * MyDesignViewModel directly inside onActivity. Both tests read results from DesignDbHelper by
 * category and wait in polling loops that idle the main looper.
 */
package app.templates2

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import app.design.DesignDbHelper
import app.file.MediaFileUtils
import app.model2.DetailedMediaItem
import app.template2.MyDesignViewModel
import com.fennotro.openglpresenter.OpenGL.View.Utils
import app.template.RemoteConfigStore
import app.template.TemplateRepository
import com.fennotro.openglpresenter.OpenGlEditorActivity
import com.torrolin.videoinvitationmaker.R
import com.torrolin.videoinvitationmaker.kotlincompose.MainActivityKC
import com.torrolin.videoinvitationmaker.kotlincompose.network.RetrofitClient
import com.torrolin.videoinvitationmaker.main.VideoInvitationApplication
import device.LocalBackend
import kotlinx.coroutines.runBlocking
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** My Creations lists a saved design and a draft; edit, duplicate, delete and preview act on them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-mdpi")
class MyCreationsTest {
    @get:Rule val backend = LocalBackend()
    @get:Rule val compose = createEmptyComposeRule()
    private val app: VideoInvitationApplication = ApplicationProvider.getApplicationContext()
    /**
     * lazy defers getInstance to its first use, in the setup method.
     */
    private val database by lazy { DesignDbHelper.getInstance(app) }
    /**
     * Set in setup. JUnit makes a new instance for each test, so each test sees its own ids.
     */
    private var draftId = 0
    private var savedId = 0

    @Before fun aDraftAndASavedDesign() {
        app.getSharedPreferences("onboarding", Context.MODE_PRIVATE).edit().putBoolean("onboarding", true).commit()
        val repository = TemplateRepository(database, RetrofitClient(app, RemoteConfigStore(app)))
        // !! fails setup when no draft is made. The version field is the id that the database
        // lookups below compare against.
        draftId = repository.createDraftTemplate()!!.version
        // as the export saves it
        savedId = runBlocking { repository.insertTemplate(app, draftId, null, HashMap(), "USER") }
    }

    /**
     * Each item's version is what gets compared with draftId and savedId.
     */
    private fun ids(type: String) = database.getModelsByCategory(type).map { (it as DetailedMediaItem).version }

    /**
     * The file that the thumbnail wait below expects for a design's id.
     */
    private fun thumbnail(id: Int) = File(MediaFileUtils.getExternalDir(app, "VideoInvitation_Thumbnails"), "user_template_thumb_$id.jpg")

    /**
     * Index 0 is the saved design's card and 1 is the draft's, as the Edit and Duplicate results
     * show. waitForIdle lets the menu compose before its items are looked up.
     */
    private fun openMenu(index: Int) {
        compose.onAllNodesWithContentDescription("menu")[index].performClick()
        compose.waitForIdle()
    }

    private fun startedEditor(): Intent {
        var started: Intent? = null
        // nextStartedActivity takes the intent off the shadow application's queue, so each call
        // sees a newly started activity only once.
        compose.waitUntil(10_000) { started = shadowOf(app).nextStartedActivity; started != null }
        assertEquals(OpenGlEditorActivity::class.java.name, started!!.component!!.className)
        return started!!
    }

    @Test fun savedDesignAndDraftAreListedAndTheirActionsWork() {
        ActivityScenario.launch(MainActivityKC::class.java).use {
            compose.waitUntil(10_000) { compose.onAllNodes(hasContentDescription("My Creations")).fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodes(hasContentDescription("My Creations")).onLast().performClick()
            // Two menu icons mean one card has loaded in each section.
            compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("menu").fetchSemanticsNodes().size == 2 }
            compose.onNodeWithText(app.getString(R.string.saved_designs)).assertExists()
            compose.onNodeWithText(app.getString(R.string.draft_designs)).assertExists()
            // each card's thumbnail is rendered and kept
            compose.waitUntil(10_000) { listOf(savedId, draftId).all { thumbnail(it).exists() && database.getTemplate2(it).checksum == thumbnail(it).name } }

            // View all of the saved designs lists them on their own
            compose.onAllNodes(hasText(app.getString(R.string.view_all))).onFirst().performClick()
            // The saved designs' View all shows its single card on its own.
            compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("menu").fetchSemanticsNodes().size == 1 }
            compose.onNodeWithText(app.getString(R.string.user_designs)).assertExists()
            Espresso.pressBack()
            // pressBack returns to the screen with both sections.
            compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("menu").fetchSemanticsNodes().size == 2 }

            // the saved design's Edit opens the editor with its id
            openMenu(0)
            compose.onNodeWithText("Edit").performClick()
            val edit = startedEditor()
            // The defaults are the opposite of the expected values, so a missing extra fails the
            // check.
            assertEquals(savedId to false, edit.getIntExtra("TemplateId", 0) to edit.getBooleanExtra("IsEditAsNew", true))

            // the draft's Duplicate adds a draft copy and opens it in the editor
            openMenu(1)
            compose.onNodeWithText("Duplicate").performClick()
            val duplicate = startedEditor()
            assertTrue(duplicate.getBooleanExtra("IsEditAsNew", false))
            val copy = duplicate.getIntExtra("TemplateId", 0)
            // Sorted because order does not matter here: the original and the copy are both
            // drafts.
            assertEquals(listOf(draftId, copy).sorted(), ids("Draft Design").sorted())
            // with the design's thumbnail copied
            assertTrue(thumbnail(copy).exists())

            // the draft's Delete asks first, then removes it (a menu takes one click a second)
            Thread.sleep(1_100)
            openMenu(1)
            compose.onNodeWithText("Delete").performClick()
            compose.onNodeWithText(app.getString(R.string.delete_dialog_message)).assertExists()
            compose.onNodeWithText(app.getString(R.string.cancel)).assertExists()
            // More than one node carries the delete text; onLast clicks the last one, after the
            // dialog's message and Cancel are checked.
            compose.onAllNodes(hasText(app.getString(R.string.delete))).onLast().performClick()
            // The draft count drops from two to one, while the saved design stays.
            compose.waitUntil(10_000) { ids("Draft Design").size == 1 }
            assertEquals(listOf(savedId), ids("USER"))

            // the saved design's Preview (its thumbnail now stored) opens the preview route
            Thread.sleep(1_100)
            openMenu(0)
            compose.onNodeWithText("Preview").performClick()
            // No menu icon left means the list has left the screen for the preview route.
            compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("menu").fetchSemanticsNodes().isEmpty() }
            compose.onNodeWithText(app.getString(R.string.templatePreviewTitle)).assertExists()
        }
    }

    @Test fun deleteRemovesTheDesignAndItsVideoOnlyWhenConfirmedAndCopyAddsADraft() {
        // A file at the video path for the draft's id, used to check that delete removes it only
        // once confirmed.
        val video = File(Utils.getAppVideoDirectory(app), "Video_$draftId.mp4").apply { parentFile!!.mkdirs(); writeText("video") }
        ActivityScenario.launch(MainActivityKC::class.java).use { scenario ->
            scenario.onActivity { activity ->
                val viewModel = ViewModelProvider(activity)[MyDesignViewModel::class.java]
                // single also fails if more than one draft exists before the deletes.
                val draft = database.getModelsByCategory("Draft Design").single() as DetailedMediaItem
                // Delete asks first: Cancel keeps the draft and its video
                viewModel.setCurrentTemplate(draft)
                // Selecting the draft raises progressState. hideSaveDialog then acts as Cancel,
                // and the draft and its video stay.
                assertTrue(viewModel.progressState.value)
                viewModel.hideSaveDialog()
                assertEquals(listOf(draftId), ids("Draft Design"))
                assertTrue(video.exists())
                // confirmed, the draft and its exported video go
                viewModel.setCurrentTemplate(draft)
                // exportCurrentTemplate on the selected draft carries out the confirmed delete.
                viewModel.exportCurrentTemplate(activity)
                // Waits until the draft is gone and progressState has fallen back to false.
                idleUntil { ids("Draft Design").isEmpty() && !viewModel.progressState.value }
                assertFalse(video.exists())
                // a saved design's Copy adds a draft and keeps the design
                viewModel.saveDraftTemplate(activity, database.getModelsByCategory("USER").single() as DetailedMediaItem)
                idleUntil { ids("Draft Design").size == 1 }
                assertEquals(listOf(savedId), ids("USER"))
                // Unlike Duplicate in the UI, Copy starts no activity, so the shadow's queue stays
                // empty.
                assertNull(shadowOf(app).nextStartedActivity)
            }
        }
    }

    /**
     * Polls up to 200 times, idling the main looper and sleeping 50 ms each round, about ten
     * seconds in all. The final assertTrue fails the test if done never turned true.
     */
    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
        assertTrue(done())
    }
}

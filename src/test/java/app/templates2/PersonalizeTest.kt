/*
 * Drives the main activity against a local backend and checks four flows: the personalize screen,
 * the premium template's Watch ad, and two flows of the AI form. Each test launches MainActivityKC
 * with ActivityScenario and polls with compose.waitUntil, either for semantics nodes or for state
 * inside the preview. Where the OpenGL preview must load, the poll calls
 * PhoneLauncher.giveSurfaces on every pass. The private helpers at the bottom walk the view tree
 * and read private fields by reflection (templatePreviewView, renderer, sceneManager, imagePath
 * and boolean flags), so the tests can see what the UI handed to the scene.
 */
package app.templates2

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.fennotro.openglpresenter.OpenGL.Models.ImageModel
import com.fennotro.openglpresenter.OpenGL.Models.SceneManager
import com.fennotro.openglpresenter.OpenGL.Models.TextModel
import app.file.ViewIds
import com.fennotro.openglpresenter.OpenGL.View.GLTextureView
import com.fennotro.openglpresenter.OpenGL.View.PreviewHost
import com.fennotro.openglpresenter.OpenGL.View.TemplatePreviewView
import com.fennotro.openglpresenter.OpenGlEditorActivity
import com.torrolin.videoinvitationmaker.R
import com.torrolin.videoinvitationmaker.kotlincompose.MainActivityKC
import device.LocalBackend
import device.PhoneLauncher
import device.tapFirstTrendingTile
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import premium.PremiumUtil
import app.ads.AdStrings

/**
 * The downloaded template's personalize screen plays its preview; a typed text and a picked (then
 * cropped) photo reach the preview's models. A template from the AI form opens in the preview
 * route holding the form's values; it pauses, mutes, and Use Template opens the editor. The AI
 * form's Generate lists the chosen category's templates, and is refused while every field is blank.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-mdpi")
class PersonalizeTest {
    @get:Rule val backend = LocalBackend()
    /**
     * An empty compose rule starts no activity of its own; it finds the Compose hierarchy of
     * whatever activity the test launches through ActivityScenario.
     */
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * The application context supplies string resources, shared preferences and the cache
     * directory to every test.
     */
    private val app: Context = ApplicationProvider.getApplicationContext()

    @Before fun pastOnboarding() {
        // commit() writes synchronously, so the flag is stored before the activity launched by the
        // test reads the "onboarding" preferences; apply() would write asynchronously.
        app.getSharedPreferences("onboarding", Context.MODE_PRIVATE).edit().putBoolean("onboarding", true).commit()
    }

    @Test fun aTypedTextAndAPickedPhotoReachThePreviewsModels() {
        ActivityScenario.launch(MainActivityKC::class.java).use { scenario ->
            lateinit var activity: Activity
            // onActivity runs the block on the main thread before launch returns to the test, so
            // the activity is set before it is read on the next line.
            scenario.onActivity { activity = it }
            val root = activity.window.decorView
            compose.tapFirstTrendingTile()
            val edit = hasText(app.getString(R.string.edit))
            // Edit opens once the preview has loaded and plays (the display gives the GL view its surface).
            compose.waitUntil(30_000) {
                // Called on each poll rather than once, so GL views attached after an earlier pass
                // also receive a surface.
                PhoneLauncher.giveSurfaces(root)
                // A node counts as enabled only when its config has no Disabled property; any()
                // accepts the case where several nodes show the Edit text and at least one is
                // enabled.
                compose.onAllNodes(edit).fetchSemanticsNodes().any { it.config.getOrNull(SemanticsProperties.Disabled) == null }
            }
            // onNode needs exactly one match when performClick runs, so this fails if more than
            // one Edit node is on screen.
            compose.onNode(edit).performClick()
            // hasText also matches a field's editable text, so this waits for the template's name
            // field showing its default value.
            compose.waitUntil(10_000) { compose.onAllNodes(hasSetTextAction() and hasText("His OR Her Name")).fetchSemanticsNodes().isNotEmpty() }
            // performTextReplacement clears the field's whole content and then types the new text.
            compose.onNode(hasSetTextAction() and hasText("His OR Her Name")).performTextReplacement("Olivia")

            compose.onNode(hasContentDescription("Replace Image")).performClick()
            // The PNG is copied from the repository's stub server data into cacheDir, which gives
            // it a file Uri the app can open; the relative path resolves against the test JVM's
            // working directory.
            val photo = File(app.cacheDir, "photo.png").apply { writeBytes(File("stubs/server/data/cdn/Assets/Thumbnails/Template_ID101.png").readBytes()) }
            // The Replace Image tap started an activity for result; the shadow hands back that
            // request so its intent can be answered.
            val asked = shadowOf(activity).nextStartedActivityForResult
            // receiveResult matches the intent to the pending request code and delivers RESULT_OK
            // with the photo's Uri as data, as a picker would.
            shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
            // no face in the slot: the crop screen opens, and its Done places the photo
            compose.waitUntil(10_000) { compose.onAllNodes(hasText(app.getString(R.string.crop_image))).fetchSemanticsNodes().isNotEmpty() }
            // onLast takes the last node in tree order, so a second Done on screen does not make a
            // single-node lookup fail.
            compose.onAllNodes(hasText(app.getString(R.string.done))).onLast().performClick()

            // The scene is read once; the poll below queries it repeatedly while the GL side
            // applies the edits.
            val scene = sceneManager(root)
            compose.waitUntil(10_000) {
                // Layer ids 0 through 20 are probed; mapNotNull drops ids with no model, so a
                // model with a higher id would never be seen.
                val models = (0..20).mapNotNull { scene.findModel(it) }
                // Both conditions must hold in the same pass: the typed name sits on a text model,
                // and some image model's path ends in .png without containing "Balloon".
                models.any { it is TextModel && it.text == "Olivia" } &&
                    models.any { it is ImageModel && imagePath(it).endsWith(".png") && !imagePath(it).contains("Balloon") }
            }
        }
    }

    /** The premium template's Save offers an ad; the ads stand-in has none, so the user is told and it stays locked. */
    @Test fun aPremiumTemplatesWatchAdWithNoAdTellsTheUser() {
        ActivityScenario.launch(MainActivityKC::class.java).use { scenario ->
            lateinit var activity: Activity
            scenario.onActivity { activity = it }
            compose.tapFirstTrendingTile()
            val edit = hasText(app.getString(R.string.edit))
            compose.waitUntil(30_000) {
                // The surfaces are given on every poll, as in the first test, so the preview can
                // load and enable Edit.
                PhoneLauncher.giveSurfaces(activity.window.decorView)
                compose.onAllNodes(edit).fetchSemanticsNodes().any { it.config.getOrNull(SemanticsProperties.Disabled) == null }
            }
            compose.onNode(edit).performClick()
            // Done, Save and Watch ad are tapped in that order, each only once it is displayed;
            // Done and Save must also be clickable to match.
            tapWhenShown(hasText(app.getString(R.string.done)) and hasClickAction())
            tapWhenShown(hasText(app.getString(R.string.save)) and hasClickAction())
            tapWhenShown(hasText(app.getString(R.string.watch_ad)))
            // Running the main looper's queued work lets the toast that was posted appear before
            // it is read.
            shadowOf(Looper.getMainLooper()).idle()
            // ShadowToast keeps the text of the latest toast; it must be the localized
            // rewarded-ad-unavailable message.
            assertEquals(app.getString(AdStrings.rewarded_ad_unavailable), ShadowToast.getTextOfLatestToast())
            // With no reward granted, the premium unlock flag read from the application context
            // stays false.
            assertFalse(PremiumUtil.isPremiumUnlocked(app))
        }
    }

    /**
     * Waits up to 10 s for at least one match and then clicks through onNode, which fails if the
     * matcher finds more than one node.
     */
    private fun tapWhenShown(node: SemanticsMatcher) {
        compose.waitUntil(10_000) { compose.onAllNodes(node).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(node).performClick()
    }

    @Test fun aTemplateFromTheAiFormPreviewsItsValuesPausesMutesAndOpensTheEditor() {
        ActivityScenario.launch(MainActivityKC::class.java).use { scenario ->
            lateinit var activity: Activity
            scenario.onActivity { activity = it }
            val root = activity.window.decorView
            // The AI button shows only after the app knows it is online, so tapAiButton waits for
            // it first.
            tapAiButton()
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("Anniversary") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
            // The "Anniversary" category is chosen by its clickable node, so the category's name
            // fields then appear.
            compose.onNode(hasText("Anniversary") and hasClickAction()).performClick()
            compose.waitUntil(10_000) { compose.onAllNodes(hasSetTextAction() and hasText("Names")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(hasSetTextAction() and hasText("Names")).performTextReplacement("Olivia & James")
            compose.onNode(hasText(app.getString(R.string.generateButton)) and hasClickAction()).performClick()
            // Both conditions are needed: the results screen's refresh text shows that the list
            // route opened, and the non-empty tiles show that the server's list has arrived.
            compose.waitUntil(20_000) { compose.onAllNodes(hasText(app.getString(R.string.refresh_templates))).fetchSemanticsNodes().isNotEmpty() && tiles().isNotEmpty() }
            // the category's templates on the server: Anniversary has one
            assertEquals(1, tiles().size)
            // The tile's OnClick semantics action is invoked directly, with no touch and no hit
            // testing; action is nullable, hence the !!.
            tiles().first().config[SemanticsActions.OnClick].action!!.invoke()
            // Use Template answers once the preview has loaded (the display gives the GL view its surface).
            compose.waitUntil(30_000) {
                PhoneLauncher.giveSurfaces(root)
                shadowOf(Looper.getMainLooper()).idle() // the GL thread's reports to the main thread
                // The Use button only gets a click listener once the preview reports that it has
                // loaded, so a listener's presence marks readiness.
                root.findViewById<View>(ViewIds.useButton)?.hasOnClickListeners() == true
            }
            // The first PreviewHost in breadth-first order is taken, and its private preview view
            // is read so its flags can be checked.
            val preview = preview(views(root).filterIsInstance<PreviewHost>().first())
            val scene = sceneManager(root)
            // The value typed into the AI form must reach a text model of the scene, within the
            // same 0 to 20 id range as the first test.
            compose.waitUntil(10_000) { (0..20).mapNotNull { scene.findModel(it) }.any { it is TextModel && it.text == "Olivia & James" } }

            // The current state is captured first, so the assertion holds whether the preview
            // starts playing or paused.
            val playing = flag(preview, "isPlaying")
            root.findViewById<View>(ViewIds.playButton)!!.performClick()
            assertEquals(!playing, flag(preview, "isPlaying"))
            root.findViewById<View>(ViewIds.muteButton)!!.performClick()
            // One tap on mute must leave isMuted true; this holds only if the preview starts
            // unmuted.
            assertTrue(flag(preview, "isMuted"))
            root.findViewById<View>(ViewIds.useButton)!!.performClick()
            // The looper is run so that the start of the editor activity, queued on the main
            // thread, has happened before it is read.
            shadowOf(Looper.getMainLooper()).idle()
            // Reads the next recorded activity start and compares its component class name with
            // the editor activity's.
            assertEquals(OpenGlEditorActivity::class.java.name, shadowOf(app as Application).nextStartedActivity.component!!.className)
        }
    }

    @Test fun theAiFormRefusesGenerateUntilAFieldIsFilled() {
        ActivityScenario.launch(MainActivityKC::class.java).use {
            tapAiButton()
            // The wait is for the Date field, which shows that the AI form's fields have been
            // composed.
            compose.waitUntil(10_000) { compose.onAllNodes(hasSetTextAction() and hasText("Date")).fetchSemanticsNodes().isNotEmpty() }
            // The name field is emptied and the date is set to a single space, so a blank-only
            // value must count as empty for the refusal to happen.
            compose.onNode(hasSetTextAction() and hasText("His OR Her Name")).performTextReplacement("")
            compose.onNode(hasSetTextAction() and hasText("Date")).performTextReplacement(" ")
            val generate = hasText(app.getString(R.string.generateButton)) and hasClickAction()
            compose.onNode(generate).performClick()
            // Refusal shows as the enter-prompt dialog text; the results screen's refresh text
            // must not exist.
            compose.waitUntil(5_000) { compose.onAllNodes(hasText(app.getString(R.string.enterPromptDialog))).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(hasText(app.getString(R.string.refresh_templates))).assertDoesNotExist()

            // Filling only the date is enough for Generate to go through, so the results screen
            // and its tiles then appear.
            compose.onNode(hasSetTextAction() and hasText("Date")).performTextReplacement("1 July")
            compose.onNode(generate).performClick()
            compose.waitUntil(20_000) { compose.onAllNodes(hasText(app.getString(R.string.refresh_templates))).fetchSemanticsNodes().isNotEmpty() && tiles().isNotEmpty() }
        }
    }

    /** The AI button, which shows once the app has learned that it is online. */
    private fun tapAiButton() {
        // hasText matches the whole text by default, so the trailing space is part of the button's
        // label as matched here.
        val ai = hasText(app.getString(R.string.ai_assistant) + " ") and hasClickAction()
        compose.waitUntil(10_000) { compose.onAllNodes(ai).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(ai).performClick()
    }

    /** The AI results' template tiles, top left first. */
    private fun tiles() = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
        .filter { it.boundsInRoot.top > 50 && it.boundsInRoot.height > 100 }
        .sortedWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))

    /**
     * Builds the view tree breadth-first: each level holds every child of the previous level's
     * ViewGroups, and ifEmpty(null) ends the sequence when a level has no children. For example, a
     * root with children A and B, where only A has a child C, yields root, A, B, C.
     */
    private fun views(root: View): Sequence<View> =
        generateSequence(listOf(root)) { level -> level.flatMap { (it as? ViewGroup)?.let { g -> List(g.childCount, g::getChildAt) } ?: emptyList() }.ifEmpty { null } }.flatten()

    /**
     * Reads PreviewHost's private templatePreviewView field by reflection and casts it to
     * TemplatePreviewView.
     */
    private fun preview(host: PreviewHost) =
        PreviewHost::class.java.getDeclaredField("templatePreviewView").apply { isAccessible = true }.get(host) as TemplatePreviewView

    /**
     * Reads a private boolean field named [name] from the preview; getBoolean throws if the field
     * is not a boolean.
     */
    private fun flag(preview: TemplatePreviewView, name: String) =
        TemplatePreviewView::class.java.getDeclaredField(name).apply { isAccessible = true }.getBoolean(preview)

    private fun sceneManager(root: View): SceneManager {
        // Takes the first GLTextureView in breadth-first order, so the result depends on tree
        // order if more than one is attached.
        val view = views(root).filterIsInstance<GLTextureView>().first()
        val renderer = GLTextureView::class.java.getDeclaredField("renderer").apply { isAccessible = true }.get(view)
        // The renderer's runtime class is used because its type is not named here;
        // getDeclaredField looks only at that class and not at its superclasses.
        return renderer.javaClass.getDeclaredField("sceneManager").apply { isAccessible = true }.get(renderer) as SceneManager
    }

    /**
     * Reads ImageModel's private imagePath field and casts it to String.
     */
    private fun imagePath(model: ImageModel) =
        ImageModel::class.java.getDeclaredField("imagePath").apply { isAccessible = true }.get(model) as String
}

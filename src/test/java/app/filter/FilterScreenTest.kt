/*
 * Drives the Compose main screen under Robolectric against a LocalBackend. Each test writes true
 * to onboarding in the onboarding preferences, launches the main activity, waits for nodes by text
 * with 20-second limits and taps them through semantics actions. The backend's template titles
 * decide each assertion: the Birthday list holds Golden Milestone Birthday and Balloon Birthday
 * Party but not Rose Garden Wedding.
 */
package app.filter

import android.content.Context
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.torrolin.videoinvitationmaker.R
import com.torrolin.videoinvitationmaker.kotlincompose.MainActivityKC
import device.LocalBackend
import device.tapViewAllOf
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * From the main screen, a category's "View all" lists the server's templates and a theme narrows
 * them (or, with the server down, shows the error row); a search lists matches and a category chip
 * narrows them.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-mdpi")
class FilterScreenTest {
    /**
     * Serves the template data for each test; the server-down test stops it partway through.
     */
    @get:Rule val backend = LocalBackend()
    @get:Rule val compose = createEmptyComposeRule()

    private val app: Context = ApplicationProvider.getApplicationContext()

    /**
     * Waits for the Birthday category, taps its View all with the tapViewAllOf helper, then waits
     * for a Birthday title, so callers start on a loaded list.
     */
    private fun openBirthdayList() {
        compose.waitUntilAtLeastOneExists(hasText("Birthday"), 20_000)
        compose.tapViewAllOf("Birthday")
        compose.waitUntilAtLeastOneExists(hasText("Golden Milestone Birthday"), 20_000)
    }

    @Test fun viewAllListsTheCategoryAndAThemeNarrowsIt() {
        // commit writes synchronously, so the flag is stored before the activity launches and
        // reads it.
        app.getSharedPreferences("onboarding", Context.MODE_PRIVATE).edit().putBoolean("onboarding", true).commit()
        ActivityScenario.launch(MainActivityKC::class.java).use {
            openBirthdayList()
            compose.onNodeWithText("Balloon Birthday Party").assertExists()
            compose.onNodeWithText("Rose Garden Wedding").assertDoesNotExist()

            // The semantics action calls the chip's click handler directly instead of injecting a
            // touch at its position.
            compose.onNodeWithText("Balloons").performSemanticsAction(SemanticsActions.OnClick)
            // Narrowing is asynchronous, so the test waits for the title without the theme to
            // disappear, then for the balloon title to remain.
            compose.waitUntilDoesNotExist(hasText("Golden Milestone Birthday"), 20_000)
            compose.waitUntilAtLeastOneExists(hasText("Balloon Birthday Party"), 20_000)
        }
    }

    @Test fun aSearchFromTheHomeFeedThenACategoryChipNarrowsIt() {
        app.getSharedPreferences("onboarding", Context.MODE_PRIVATE).edit().putBoolean("onboarding", true).commit()
        ActivityScenario.launch(MainActivityKC::class.java).use {
            compose.waitUntilAtLeastOneExists(hasText("Birthday"), 20_000)
            val hint = app.getString(R.string.searchHint)
            // The search entry is found by its hint text plus a click action; onFirst picks one
            // when several nodes match.
            compose.onAllNodes(hasClickAction() and hasText(hint)).onFirst().performSemanticsAction(SemanticsActions.OnClick)
            compose.onNode(hasSetTextAction()).performTextInput("gold")
            // The IME action submits "gold", which matches Evening Gold Reception and Golden
            // Milestone Birthday but not Balloon Birthday Party.
            compose.onNode(hasSetTextAction()).performImeAction()
            compose.waitUntilAtLeastOneExists(hasText("Evening Gold Reception"), 20_000)
            compose.onNodeWithText("Golden Milestone Birthday").assertExists()
            compose.onNodeWithText("Balloon Birthday Party").assertDoesNotExist()

            // The Wedding chip narrows the search results: the birthday match disappears and the
            // reception stays.
            compose.onNodeWithText("Wedding").performSemanticsAction(SemanticsActions.OnClick)
            compose.waitUntilDoesNotExist(hasText("Golden Milestone Birthday"), 20_000)
            compose.waitUntilAtLeastOneExists(hasText("Evening Gold Reception"), 20_000)
        }
    }

    @Test fun aFilterWithTheServerDownShowsTheErrorRow() {
        app.getSharedPreferences("onboarding", Context.MODE_PRIVATE).edit().putBoolean("onboarding", true).commit()
        ActivityScenario.launch(MainActivityKC::class.java).use {
            openBirthdayList()
            // The list is already loaded, so only the theme's new request hits the stopped server,
            // and it must show the error row with its retry.
            backend.stop()
            compose.onNodeWithText("Balloons").performSemanticsAction(SemanticsActions.OnClick)
            compose.waitUntilAtLeastOneExists(hasText(app.getString(R.string.error_message)), 20_000)
            compose.onNodeWithText(app.getString(R.string.error_retry)).assertExists()
        }
    }
}

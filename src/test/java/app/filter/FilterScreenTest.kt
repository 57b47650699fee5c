package app.filter

import android.content.Context
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.torrolin.videoinvitationmaker.R
import com.torrolin.videoinvitationmaker.kotlincompose.MainActivityKC
import device.LocalBackend
import org.junit.Rule
import kotlin.math.abs
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** J3: a category's "View all" on the home feed lists the server's templates; a filter narrows them, or fails to the error row. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-mdpi")
class FilterScreenTest {
    @get:Rule val backend = LocalBackend()
    @get:Rule val compose = createEmptyComposeRule()

    private val app: Context = ApplicationProvider.getApplicationContext()

    private fun openBirthdayList() {
        compose.waitUntilAtLeastOneExists(hasText("Birthday"), 20_000)
        val row = compose.onNodeWithText("Birthday").fetchSemanticsNode().boundsInRoot.center.y
        val viewAll = compose.onAllNodesWithText("View all").fetchSemanticsNodes().first { abs(it.boundsInRoot.center.y - row) < 20 }
        viewAll.config[SemanticsActions.OnClick].action!!.invoke()
        compose.waitUntilAtLeastOneExists(hasText("Golden Milestone Birthday"), 20_000)
    }

    @Test fun viewAllListsTheCategoryAndAThemeNarrowsIt() {
        app.getSharedPreferences("onboarding", Context.MODE_PRIVATE).edit().putBoolean("onboarding", true).commit()
        ActivityScenario.launch(MainActivityKC::class.java).use {
            openBirthdayList()
            compose.onNodeWithText("Balloon Birthday Party").assertExists()
            compose.onNodeWithText("Rose Garden Wedding").assertDoesNotExist()

            compose.onNodeWithText("Balloons").performSemanticsAction(SemanticsActions.OnClick)
            compose.waitUntilDoesNotExist(hasText("Golden Milestone Birthday"), 20_000)
            compose.waitUntilAtLeastOneExists(hasText("Balloon Birthday Party"), 20_000)
        }
    }

    @Test fun aFilterWithTheServerDownShowsTheErrorRow() {
        app.getSharedPreferences("onboarding", Context.MODE_PRIVATE).edit().putBoolean("onboarding", true).commit()
        ActivityScenario.launch(MainActivityKC::class.java).use {
            openBirthdayList()
            backend.stop()
            compose.onNodeWithText("Balloons").performSemanticsAction(SemanticsActions.OnClick)
            compose.waitUntilAtLeastOneExists(hasText(app.getString(R.string.error_message)), 20_000)
            compose.onNodeWithText(app.getString(R.string.error_retry)).assertExists()
        }
    }
}

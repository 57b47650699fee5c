/*
 * Opens the Trending and Articles screens through their "View all" links on the home feed and
 * checks what the local backend serves. One test bypasses the UI and reads TrendingViewModel's
 * state with the default locale set to India. Another stops the backend once home has loaded, then
 * visits each screen in turn and checks its error and retry state. Unlike the other screen tests,
 * this class sets no screen qualifiers.
 */
package app.templates2

import android.content.Context
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.state.UiState
import app.template2.TrendingViewModel
import com.torrolin.videoinvitationmaker.R
import com.torrolin.videoinvitationmaker.kotlincompose.MainActivityKC
import com.torrolin.videoinvitationmaker.kotlincompose.network.TrendingTemplates
import device.LocalBackend
import device.tapViewAllOf
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.util.Locale

/** Trending and articles, opened with "View all" from the home feed, against the local backend. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TrendingArticlesScreensTest {
    @get:Rule val backend = LocalBackend()
    @get:Rule val compose = createEmptyComposeRule()
    private val app: Context = ApplicationProvider.getApplicationContext()
    /**
     * Matches clickable nodes that have an ancestor supporting scroll-to-index, which a lazy list
     * provides, so buttons outside the lists are not counted as tiles.
     */
    private val tiles = hasClickAction() and hasAnyAncestor(hasScrollToIndexAction())

    @Before fun pastOnboarding() {
        // commit() writes synchronously, so the flag is stored before the activity launches.
        app.getSharedPreferences("onboarding", Context.MODE_PRIVATE).edit().putBoolean("onboarding", true).commit()
    }

    /** Taps the "View all" on the row of the home feed's section titled [title] once it has loaded. */
    private fun viewAll(title: Int) {
        // The section's title must be composed before the shared helper looks for that row's "View
        // all".
        compose.waitUntil(10_000) { compose.onAllNodesWithText(app.getString(title)).fetchSemanticsNodes().isNotEmpty() }
        compose.tapViewAllOf(app.getString(title))
    }

    @Test fun trendingShowsTheServersList() {
        ActivityScenario.launch(MainActivityKC::class.java).use {
            viewAll(R.string.trending_title)
            compose.onNodeWithContentDescription("Back").assertExists()
            // the US list: templates 102 (premium), 101, 104 (premium)
            compose.waitUntil(10_000) { compose.onAllNodes(tiles).fetchSemanticsNodes().size == 3 }
            // Two premium icons match the two premium templates in the list.
            assertEquals(2, compose.onAllNodesWithContentDescription("Premium icon").fetchSemanticsNodes().size)
        }
    }

    @Test fun trendingListIsTheDeviceCountrys() {
        val before = Locale.getDefault()
        // The default locale decides which country's list the app asks for; the old locale is put
        // back in finally, so later tests in the same JVM see their usual locale.
        Locale.setDefault(Locale("en", "IN"))
        try {
            ActivityScenario.launch(MainActivityKC::class.java).use { scenario ->
                lateinit var viewModel: TrendingViewModel
                // ViewModelProvider on the activity returns the instance held in that activity's
                // ViewModel store for this class.
                scenario.onActivity { viewModel = ViewModelProvider(it)[TrendingViewModel::class.java] }
                // waitForIdle on each poll lets pending Compose and main-thread work run before
                // trendingFlow is checked for Success.
                compose.waitUntil(10_000) { compose.waitForIdle(); viewModel.trendingFlow.value is UiState.Success }
                val list = (viewModel.trendingFlow.value as UiState.Success).result as List<TrendingTemplates>
                // For India the server lists templates 103, 104 and 105, in that order.
                assertEquals(listOf(103, 104, 105), list.map { it.TEMPLATE_ID })
            }
        } finally {
            Locale.setDefault(before)
        }
    }

    @Test fun articlesShowTheServersList() {
        ActivityScenario.launch(MainActivityKC::class.java).use {
            viewAll(R.string.articles_title)
            compose.onNodeWithContentDescription("Back").assertExists()
            compose.waitUntil(10_000) { compose.onAllNodes(tiles).fetchSemanticsNodes().isNotEmpty() }
            // A lazy list composes only the items near the viewport, so the list is scrolled to
            // index 2 before that item's title is looked up.
            compose.onNode(hasScrollToIndexAction()).performScrollToIndex(2)
            compose.onNodeWithText("Baby shower games to plan ahead").assertExists()
        }
    }

    @Test fun serverStoppedShowsEachScreensErrorState() {
        val error = app.getString(R.string.error_message)
        ActivityScenario.launch(MainActivityKC::class.java).use {
            // Two "View all" links show that both home rows, articles and trending, have loaded
            // before the backend goes away.
            compose.waitUntil(10_000) { compose.onAllNodesWithText(app.getString(R.string.view_all)).fetchSemanticsNodes().size >= 2 }
            // From here on, every screen's fetch fails because the server is stopped.
            backend.stop()
            for (section in listOf(R.string.articles_title, R.string.trending_title)) {
                viewAll(section)
                compose.waitUntil(10_000) { compose.onAllNodesWithText(error).fetchSemanticsNodes().isNotEmpty() }
                compose.onNodeWithText(app.getString(R.string.error_retry)).assertExists()
                // Back returns to home, so the next section's "View all" can be found.
                compose.onNodeWithContentDescription("Back").performClick()
            }
        }
    }
}

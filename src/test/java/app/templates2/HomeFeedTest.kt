/*
 * Drives MainActivityKC on a fixed 360 by 780 dp screen against the local backend and reads the
 * home feed through Compose semantics, with the onboarding flag stored before each launch. Helpers
 * find nodes by text, step among siblings laid out as header, View all, then row, and collect
 * every text under a node.
 */
package app.templates2

import android.content.Context
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.torrolin.videoinvitationmaker.R
import com.torrolin.videoinvitationmaker.kotlincompose.MainActivityKC
import com.torrolin.videoinvitationmaker.main.VideoInvitationApplication
import device.LocalBackend
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The home feed's category rows and the categories route, from the local backend. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-mdpi")
class HomeFeedTest {
    @get:Rule val backend = LocalBackend()
    @get:Rule val compose = createEmptyComposeRule()
    private val app: VideoInvitationApplication = ApplicationProvider.getApplicationContext()

    @Before fun pastOnboarding() {
        app.getSharedPreferences("onboarding", Context.MODE_PRIVATE).edit().putBoolean("onboarding", true).commit()
    }

    @Test fun categoryRowsShowTheServersTemplatesAndViewAllListsTheCategories() {
        ActivityScenario.launch(MainActivityKC::class.java).use {
            // The server holds two Birthday templates.
            compose.waitUntil(10_000) { exists("Birthday") && next("Birthday", 2).children.size == 2 }
            // Only the vertical feed list has both a scroll-to-index action and a vertical scroll
            // range, so the horizontal rows are not matched.
            compose.onNode(hasScrollToIndexAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
                .performScrollToNode(hasText(app.getString(R.string.categories_title)))
            // Keeps the id of the View all node one place after the categories title. The click
            // below matches by this id, since every section has its own View all.
            val viewAll = next(app.getString(R.string.categories_title), 1).id
            // Offset 2 is the row. texts gathers every name inside it, and comparing sets ignores
            // order.
            assertEquals(setOf("Birthday", "Wedding", "Baby Shower", "Anniversary"), texts(next(app.getString(R.string.categories_title), 2)))
            compose.onNode(SemanticsMatcher("View all of Categories") { it.id == viewAll }).performClick()
            // The categories route counts as shown once no node reads Articles and Wedding's row
            // holds two children.
            compose.waitUntil(10_000) { !exists("Articles") && exists("Wedding") && next("Wedding", 2).children.size == 2 }
            compose.onNodeWithText("Birthday").assertExists()
        }
    }

    @Test fun serverDownShowsTheCategoryErrorState() {
        backend.stop()
        ActivityScenario.launch(MainActivityKC::class.java).use {
            compose.waitUntil(10_000) { exists(app.getString(R.string.error_report)) }
            // With the server still down, retry must lead back to the same error report.
            compose.onNodeWithText(app.getString(R.string.error_retry)).performClick()
            compose.waitUntil(10_000) { exists(app.getString(R.string.error_report)) }
        }
    }

    /**
     * Adds this node's texts (none if it has no Text property) to those of all its descendants.
     */
    private fun texts(node: SemanticsNode): Set<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }.toSet() + node.children.flatMap(::texts)

    private fun exists(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    /** The node [offset] places after the one showing [text] among its siblings (header, View all, row). */
    private fun next(text: String, offset: Int): SemanticsNode {
        // first throws if no node shows the text; only the first match is used.
        val node = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().first()
        val siblings = node.parent!!.children
        // An offset past the last sibling throws IndexOutOfBoundsException.
        return siblings[siblings.indexOfFirst { it.id == node.id } + offset]
    }
}

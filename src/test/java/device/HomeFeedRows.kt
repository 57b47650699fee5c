/*
 * Compose test helpers that find home-feed controls by their position on screen. The bounds of a
 * row header's text fix where to look. The clickable node found there is triggered by invoking its
 * OnClick semantics action directly.
 */
package device

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.torrolin.videoinvitationmaker.R
import kotlin.math.abs

/** Taps the "View all" on the home-feed row whose header shows [title] (already on screen). */
fun ComposeTestRule.tapViewAllOf(title: String) {
    val row = onNodeWithText(title).fetchSemanticsNode().boundsInRoot.center.y
    val viewAll = ApplicationProvider.getApplicationContext<android.content.Context>().getString(R.string.view_all)
    // A View all belongs to the row whose header centre lies within 20 px vertically of its own
    // centre. first() throws when no View all does.
    onAllNodesWithText(viewAll).fetchSemanticsNodes()
        .first { abs(it.boundsInRoot.center.y - row) < 20 }.config[SemanticsActions.OnClick].action!!.invoke()
}

/** Taps the Trending row's first tile, template 102 (the US list starts with it), once the row shows. */
fun ComposeTestRule.tapFirstTrendingTile() {
    val trending = ApplicationProvider.getApplicationContext<android.content.Context>().getString(R.string.trending_title)
    waitUntil(10_000) { onAllNodes(hasText(trending)).fetchSemanticsNodes().isNotEmpty() }
    val header = onAllNodes(hasText(trending)).fetchSemanticsNodes().first().boundsInRoot.bottom
    // Tiles are clickable nodes inside a horizontally scrolling container. Of those below the
    // Trending header, the topmost is chosen, then the leftmost, giving the row's first tile.
    val rowTiles = hasClickAction() and hasAnyAncestor(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange))
    onAllNodes(rowTiles).fetchSemanticsNodes().filter { it.boundsInRoot.top > header }
        .minWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))
        .config[SemanticsActions.OnClick].action!!.invoke()
}

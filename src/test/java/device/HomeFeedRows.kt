package device

import androidx.compose.ui.semantics.SemanticsActions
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
    onAllNodesWithText(viewAll).fetchSemanticsNodes()
        .first { abs(it.boundsInRoot.center.y - row) < 20 }.config[SemanticsActions.OnClick].action!!.invoke()
}

/*
 * Draws the content of a floating action button that switches between a compact icon-only form and
 * a wider label-and-icon form, based on a Boolean state the caller owns. Because state.value is
 * read during composition, Compose redraws this content whenever the state changes.
 * animateContentSize eases the resulting change in width.
 */
package app.templates2

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources2.DrawableRes
import app.resources2.StringRes

/**
 * The state is only read here and never written. True selects the collapsed icon-only layout and
 * false the expanded labeled one.
 */
class AiFabContent(private val state: MutableState<Boolean>) {

    @Composable
    fun renderAiFab() {
        // animateContentSize sits before padding, so the animated bounds include the padding. The
        // 0 dp to 16 dp horizontal inset change therefore animates over 250 ms together with the
        // content swap.
        Box(
            modifier = Modifier
                .animateContentSize(animationSpec = tween(durationMillis = 250))
                .padding(horizontal = if (state.value) 0.dp else 16.dp),
            contentAlignment = Alignment.Center
        ) {
            // When collapsed, the button shows a single 13 dp icon with no horizontal inset, so it
            // shrinks to the icon.
            if (state.value) {
                Icon(
                    painterResource(id = DrawableRes.ic_nw),
                    "Ai FAB",
                    modifier = Modifier.size(13.dp).padding(0.dp),
                    tint = MaterialTheme.colorScheme.onPrimary
                )
            } else {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The trailing space in the label adds a gap before the icon that follows it.
                    Text(
                        text = "${stringResource(id = StringRes.ai_assistant)} ",
                        modifier = Modifier.padding(start = 4.dp),
                        color = MaterialTheme.colorScheme.onPrimary,
                        style = MaterialTheme.typography.labelLarge
                    )

                    Icon(
                        painterResource(id = DrawableRes.ic_nw),
                        "Ai FAB",
                        modifier = Modifier.size(13.dp)
                            .padding(0.dp),
                        tint = MaterialTheme.colorScheme.onPrimary
                    )
                }
            }
        }
    }
}

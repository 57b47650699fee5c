/*
 * Draws the content of the second floating action button, switching between an icon-only form and
 * an icon-then-label form based on a Boolean state owned by the caller. Reading state.value during
 * composition keeps the content in step with that state. animateContentSize smooths the change in
 * width over 250 ms.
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
 * True selects the collapsed layout and false the expanded one. The state is read here but never
 * written.
 */
class RightFabContent (private val state: MutableState<Boolean>) {

    @Composable
    fun renderRightFab() {
        // The collapsed form keeps a 5 dp horizontal inset instead of 0 dp. Its content is
        // therefore 13 + 5 + 5 = 23 dp wide, slightly wider than the bare icon.
        Box(
            modifier = Modifier
                .animateContentSize(animationSpec = tween(durationMillis = 250))
                .padding(horizontal = if (state.value) 5.dp else 16.dp),
            contentAlignment = Alignment.Center
        ) {
            if (state.value) {
                Icon(
                    painterResource(id = DrawableRes.ic_te_share),
                    "Right FAB",
                    modifier = Modifier
                        .size(13.dp).padding(0.dp),
                    tint = MaterialTheme.colorScheme.onPrimary
                )
            } else {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // When expanded, the icon comes first and the label follows, spaced by its 4
                    // dp start padding. This is the reverse of the order in AiFabContent, and the
                    // text has no trailing space.
                    Icon(
                        painterResource(id = DrawableRes.ic_te_share),
                        "Right FAB",
                        modifier = Modifier.size(13.dp)
                            .padding(0.dp),
                        tint = MaterialTheme.colorScheme.onPrimary
                    )

                    Text(
                        text = stringResource(id = StringRes.ai_assistant),
                        modifier = Modifier.padding(start = 4.dp),
                        color = MaterialTheme.colorScheme.onPrimary,
                        style = MaterialTheme.typography.labelLarge
                    )
                }

            }
        }
    }
}

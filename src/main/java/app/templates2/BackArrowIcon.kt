/*
 * Draws a circular back arrow tinted with the theme's primary colour for use inside a Row. The
 * RowScope is passed in through the constructor because vertical centring is only reachable
 * through that scope.
 */
package app.templates2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/**
 * The stored scope should belong to the Row that calls renderBackIcon, since align is resolved
 * against it.
 */
class BackArrowIcon(private val scope: RowScope) {
    @Composable
    fun renderBackIcon() {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = "back",
            // align is only available with the RowScope as receiver
            modifier = scope.run {
                // Modifier order matters here. size fixes a 35 dp box and clip rounds it to a
                // circle. padding then insets the arrow 4 dp per side, so it is drawn in 27 dp.
                Modifier
                    .size(35.dp)
                    .clip(CircleShape)
                    .padding(4.dp)
                    .align(Alignment.CenterVertically)
            },
            tint = MaterialTheme.colorScheme.primary
        )
    }
}

/*
 * Holds two composable lambdas that are created once and reused. lambda1 draws a close icon, and
 * lambda2 is row content showing one premium string. Callers pass these same instances instead of
 * building new lambdas.
 */
package app.premium2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import strings.PremiumStrings

internal object PremiumSingletons {

    val lambda1: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.Close, contentDescription = "Close")
    }

    val lambda2: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(PremiumStrings.e))
    }
}

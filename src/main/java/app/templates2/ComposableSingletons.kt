/*
 * Holds composable lambdas as properties of a singleton object, so every caller reuses the same
 * instances: a 24 dp menu icon tinted with the theme's primary color, and fixed-height spacers
 * that run as LazyItemScope items inside lazy lists.
 */
package app.templates2

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletons {
    /**
     * The arguments are positional: the image vector, "Menu" as the accessibility content
     * description, the size modifier, then the tint.
     */
    val menuIconLambda = @Composable {
        Icon(
            Icons.Default.Menu,
            "Menu",
            Modifier.size(24.dp),
            MaterialTheme.colorScheme.primary
        )
    }

    /**
     * The three 16 dp spacers have identical bodies but are three separate lambda objects.
     */
    val spacer16Lambda: @Composable LazyItemScope.() -> Unit = { Spacer(modifier = Modifier.height(16.dp)) }

    val spacer16LambdaB: @Composable LazyItemScope.() -> Unit = { Spacer(modifier = Modifier.height(16.dp)) }

    val spacer16LambdaC: @Composable LazyItemScope.() -> Unit = { Spacer(modifier = Modifier.height(16.dp)) }

    val spacer32Lambda: @Composable LazyItemScope.() -> Unit = { Spacer(modifier = Modifier.height(32.dp)) }

    val spacer80Lambda: @Composable LazyItemScope.() -> Unit = { Spacer(modifier = Modifier.height(80.dp)) }

}

/*
 * Holds ready-made composable lambdas for icons and for the loading and error slots of Coil's
 * SubcomposeAsyncImage. Each value is a val in an object, so its lambda is built once, when the
 * object is first used, and every caller gets that same instance. As a result, the parameter stays
 * equal between recompositions. The slot lambdas match the receiver and state types that
 * SubcomposeAsyncImage expects for loading and error, but they read neither. All drawables come
 * from DrawableRes through painterResource.
 */
package app.dialog2

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.rounded.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.resources2.DrawableRes
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope
import androidx.compose.material.Icon as MaterialIcon

internal object ComposableSingletons {

    val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.colorScheme.primary
        )
    }
    /**
     * Uses the Material 2 Icon, imported as MaterialIcon. Clip comes first, so the circle is cut
     * from the full 40dp bounds, and the 4dp padding then leaves a 32dp area for the glyph.
     */
    val menuIcon: @Composable () -> Unit = {
        MaterialIcon(
            imageVector = Icons.Rounded.Menu,
            contentDescription = "Menu",
            modifier = Modifier.clip(CircleShape)
                .size(40.dp)
                .padding(4.dp),
            tint = MaterialTheme.colorScheme.onPrimary
        )
    }

    // Loading and error slots for SubcomposeAsyncImage
    val loadingTextBox: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
        Box(
            Modifier.fillMaxWidth()
                .aspectRatio(1f),
            contentAlignment = Alignment.Center,
        ) {
            // aspectRatio(1f) makes the box as tall as it is wide, so a 300dp-wide slot reserves a
            // 300dp square with the text centred in it.
            Text("Loading")

        }
    }
    /**
     * Draws the error drawable at its own size, without the square box used while loading.
     */
    val errorImage: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = {
        Image(painter = painterResource(DrawableRes.errorImage), contentDescription = "Error image")


    }

    /**
     * Same content as loadingTextBox, kept as a separate instance under its own name.
     */
    val loadingTextBoxAlt: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
        Box(
            Modifier.fillMaxWidth()
                .aspectRatio(1f),
            contentAlignment = Alignment.Center,
        ) {
            Text("Loading")

        }
    }
    /**
     * Same content as errorImage.
     */
    val errorImageAlt: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = {
        Image(painter = painterResource(DrawableRes.errorImage), contentDescription = "Error image")


    }
    /**
     * Reserves the same square as loadingTextBox but centres the DrawableRes.loadingImage drawable
     * instead of text.
     */
    val loadingImage: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
        Box(
            Modifier.fillMaxWidth()
                .aspectRatio(1f),
            contentAlignment = Alignment.Center,
        ) {
            Image(
                painter = painterResource(DrawableRes.loadingImage),
                contentDescription = "loading",
            )

        }
    }

    /**
     * Same content as errorImage and errorImageAlt.
     */
    val errorImageFallback: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = {
        Image(painter = painterResource(DrawableRes.errorImage), contentDescription = "Error image")


    }
    /**
     * Color.Unspecified leaves the drawable's own colours untouched instead of tinting it with the
     * current content colour.
     */
    val clearIcon: @Composable () -> Unit = {
        Icon(
            // Используем иконку, соответствующую очистке, и указываем её размер
            painter = painterResource(DrawableRes.clearIcon),

            contentDescription = "Clear",
            modifier = Modifier.size(20.dp), // Маленький размер иконки
            tint = Color.Unspecified
        )
    }

}

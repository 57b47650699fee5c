/*
 * Wraps Compose content in MaterialTheme, picking a color scheme and tinting the status bar to
 * match it. AppTheme chooses the scheme first. Outside layout preview, it schedules
 * updateSystemBars in a SideEffect, so the window changes only after a composition succeeds. It
 * then applies the scheme together with AppTypography.typography.
 */
package app.theme

import android.app.Activity
import android.os.Build
import android.view.View

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

private val fallbackColorScheme = lightColorScheme(
    primary = Color(0xFFEA4A7D),
    onPrimary = Color(0xFFFFFFFF),
    primaryContainer = Color(0xFFEFF1F1),
    onPrimaryContainer = Color.Black,
    secondary = Color(0xFFACA7A7),
    onSecondary = Color.Black,
    secondaryContainer = Color(0xFFEFF1F1),
    onSecondaryContainer = Color.Black,
    tertiary = Color(0xFFEA4A7D),
    onTertiary = Color(0xFFFFFFFF),
    tertiaryContainer = Color(0xFFFFEAF0),
    background = Color(0xFFFFFFFF),
    onBackground = Color.Black,
    surface = Color(0xFFFFFFFF),
    onSurface = Color.Black,
    error = Color(0xFFFF3B30),
    onError = Color.White,
    inversePrimary = Color(0xFF00A7DE),
    scrim = Color(0xFFB0CF7E),
)

@Composable
fun AppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {

    // Wallpaper-based dynamic colors are used only when dynamicColor is true and the device runs
    // API 31 (VERSION_CODES.S) or later. In every other case fallbackColorScheme is chosen. For
    // example, dynamicColor false with darkTheme true still yields fallbackColorScheme.
    val colorScheme = when {
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        darkTheme -> fallbackColorScheme
        else -> fallbackColorScheme
    }

    val view = LocalView.current
    // isInEditMode is true when the view is rendered in a layout preview, and there the window
    // update is skipped.
    if (!view.isInEditMode) {
        SideEffect {
            updateSystemBars(
                view = view,
                colorScheme = colorScheme,
                darkTheme = darkTheme
            )
        }
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = AppTypography.typography,
        content = content
    )
}

private fun updateSystemBars(view: View, colorScheme: ColorScheme, darkTheme: Boolean) {
    // Requires the view's context to be an Activity; any other context makes this cast throw
    // ClassCastException.
    val window = (view.context as Activity).window
    // Only the status bar is tinted
    window.statusBarColor = colorScheme.primary.toArgb()
    WindowCompat.getInsetsController(window, view).apply {
        // The status bar icon appearance is set from the darkTheme flag directly, not from the
        // colors of the chosen scheme.
        isAppearanceLightStatusBars = darkTheme
    }
}

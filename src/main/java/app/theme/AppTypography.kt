/*
 * Defines the app's text styles as one Material 3 Typography, which AppTheme hands to
 * MaterialTheme. Two font families are each built from a single font resource in IdRes. All
 * fifteen Typography slots are set here, and most of them use defaultFontFamily.
 */
package app.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import app.resources2.IdRes

/**
 * Held in an object, so the font families and typography are built once, on first access, and
 * shared by every AppTheme call.
 */
object AppTypography {
    /**
     * Each family holds just one Font with no weight or style given. A FontWeight such as Bold or
     * SemiBold on a style is therefore met by that single file, and the weight may be synthesized
     * rather than drawn from a true bold face.
     */
    val defaultFontFamily = FontFamily(Font(IdRes.defaultFont))
    /**
     * Only labelMedium uses displayFontFamily. Every other style names defaultFontFamily, except
     * titleLarge, which sets none, and bodyLarge, which uses FontFamily.Default.
     */
    val displayFontFamily = FontFamily(Font(IdRes.displayFont))

    /**
     * A property left out of a TextStyle stays unspecified and is resolved from the surrounding
     * style when text is drawn. Because titleLarge sets no fontFamily, it does not pick up
     * defaultFontFamily on its own. The lineHeight is given only on the three display styles and
     * bodyLarge.
     */
    val typography = Typography (
        displayLarge = TextStyle(
            fontSize = 16.sp,
            fontFamily = defaultFontFamily,
            lineHeight = 14.sp
        ),
        displayMedium = TextStyle(
            fontSize = 16.sp,
            fontFamily = defaultFontFamily,
            lineHeight = 14.sp
        ),
        displaySmall = TextStyle(
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = defaultFontFamily,
            lineHeight = 14.sp
        ),
        headlineLarge = TextStyle(
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = defaultFontFamily
        ),
        headlineMedium = TextStyle(
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = defaultFontFamily
        ),
        headlineSmall = TextStyle(
            fontSize = 12.sp,
            fontFamily = defaultFontFamily
        ),
        titleLarge = TextStyle(
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.sp
        ),
        titleMedium = TextStyle(
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = defaultFontFamily
        ),
        titleSmall = TextStyle(
            fontSize = 14.sp,
            fontFamily = defaultFontFamily,
            ),
        bodyLarge = TextStyle(
            fontFamily = FontFamily.Default,
            fontWeight = FontWeight.Normal,
            fontSize = 16.sp,
            lineHeight = 24.sp, // 150% of fontSize (16 * 1.5)
            letterSpacing = 0.5.sp
        ),
        bodyMedium = TextStyle(
            fontFamily = defaultFontFamily,
            fontSize = 15.sp,
        ),
        bodySmall = TextStyle(
            fontFamily = defaultFontFamily,
            fontWeight = FontWeight.Medium,
            fontSize = 14.sp,
        ),
        labelLarge = TextStyle(
            fontWeight = FontWeight.SemiBold,
            fontFamily = defaultFontFamily,
            fontSize = 14.sp,
        ),
        labelMedium = TextStyle(
            fontWeight = FontWeight.ExtraBold,
            fontFamily = displayFontFamily,
            fontSize = 20.sp
        ),
        labelSmall = TextStyle(
            fontFamily = defaultFontFamily,
            fontSize = 14.sp,
        ),
    )
}

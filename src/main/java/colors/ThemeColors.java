/*
 * Holds a fixed set of theme colors, each built once at class load by Compose's ColorKt.Color and
 * stored as its packed long form, and exposes four of them through static getters.
 */
package colors;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

public abstract class ThemeColors {
    /**
     * tintPrimary, tintSecondary and tintQuaternary are built from the same argument.
     * onPrimaryColor, onSecondaryColor, onSurfaceColor, onBackgroundColor and onErrorColor also
     * share one argument.
     */
    private static final long tintPrimary = ColorKt.Color(0xFF88773DL);
    private static final long tintSecondary = ColorKt.Color(0xFF88773DL);
    private static final long tintTertiary = ColorKt.Color(0xB3C5B381L);
    private static final long highlightColor = ColorKt.Color(0xFFFFF0C6L);
    private static final long tintQuaternary = ColorKt.Color(0xFF88773DL);
    private static final long onPrimaryColor = ColorKt.Color(0xFFFFFFFFL);
    private static final long onSecondaryColor = ColorKt.Color(0xFFFFFFFFL);
    private static final long blackColor = ColorKt.Color(0xFF000000L);
    private static final long onSurfaceColor = ColorKt.Color(0xFFFFFFFFL);
    private static final long onBackgroundColor = ColorKt.Color(0xFFFFFFFFL);
    private static final long onErrorColor = ColorKt.Color(0xFFFFFFFFL);

    /**
     * Each getter returns the stored long itself, so callers get the packed color value and not a
     * Color object.
     */
    public static final long getOnBackgroundColor() {
        return onBackgroundColor;
    }

    public static final long getOnSurfaceColor() {
        return onSurfaceColor;
    }

    public static final long getOnSecondaryColor() {
        return onSecondaryColor;
    }

    public static final long getBlackColor() {
        return blackColor;
    }
}

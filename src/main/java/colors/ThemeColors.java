package colors;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

/**
 * The values are Compose colors packed into a long, not ARGB ints. Convert them before passing
 * them to APIs that take an int color.
 */
public abstract class ThemeColors {
    private static final long tintPrimary = ColorKt.Color(0xFF88773DL);
    /**
     * tintPrimary, tintSecondary and tintQuaternary hold the same value.
     */
    private static final long tintSecondary = ColorKt.Color(0xFF88773DL);
    private static final long tintTertiary = ColorKt.Color(0xB3C5B381L);
    private static final long highlightColor = ColorKt.Color(0xFFFFF0C6L);
    private static final long tintQuaternary = ColorKt.Color(0xFF88773DL);
    private static final long onPrimaryColor = Color.Companion.getWhite_0d7_KjU();
    private static final long onSecondaryColor = Color.Companion.getWhite_0d7_KjU();
    private static final long blackColor = Color.Companion.getBlack_0d7_KjU();
    private static final long onSurfaceColor = Color.Companion.getWhite_0d7_KjU();
    private static final long onBackgroundColor = Color.Companion.getWhite_0d7_KjU();
    private static final long onErrorColor = Color.Companion.getWhite_0d7_KjU();

    /**
     * Only these four getters are exposed; the other constants are private to this class.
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

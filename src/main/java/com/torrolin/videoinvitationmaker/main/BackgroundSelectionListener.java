package com.torrolin.videoinvitationmaker.main;

import android.graphics.drawable.GradientDrawable.Orientation;

/**
 * What the background pickers (BackgroundFragment, TextureFragment, ColorFragment, ColorFragment2)
 * tell the screen hosting them: a background chosen, a premium one chosen (the screen unlocks it
 * first), or that their lists are to be drawn again. The arguments are the background's resource
 * name, its profile ("Background", "Texture", "Color" or "Gradient"), its colour as hex digits
 * without '#', the gradient's orientation, colours, type ("LINEAR" or "RADIAL") and radius in
 * percent, and the colour again. A screen overrides either these names or the older ones
 * (onGradientApplied, onGradientPremium, refreshFragments); these hand over to the older ones.
 */
public interface BackgroundSelectionListener {

    default void onBackgroundSelected(String resourceName, String profile, String hexColor,
                                      Orientation orientation, int[] colors, String gradientType,
                                      int radius, String colorHex) {
        onGradientApplied(resourceName, profile, hexColor, orientation, colors, gradientType, radius, colorHex);
    }

    default void onPremiumBackgroundSelected(String resourceName, String profile, String hexColor,
                                             Orientation orientation, int[] colors, String gradientType,
                                             int radius, String colorHex) {
        onGradientPremium(resourceName, profile, hexColor, orientation, colors, gradientType, radius, colorHex);
    }

    default void refreshLists() {
        refreshFragments();
    }

    default void onGradientApplied(String resourceName, String profile, String hexColor,
                                   Orientation orientation, int[] colors, String gradientType,
                                   int radius, String colorHex) {
    }

    default void onGradientPremium(String resourceName, String profile, String hexColor,
                                   Orientation orientation, int[] colors, String gradientType,
                                   int radius, String colorHex) {
    }

    default void refreshFragments() {
    }
}

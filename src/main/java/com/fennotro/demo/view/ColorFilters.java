/*
 * Builds a colour matrix that turns a pixel's hue by the given angle in degrees and wraps it as a
 * paint filter. StickerView uses it for "colored" stickers whose hue value is outside 0, 360 and 1
 * to 5.
 */
package com.fennotro.demo.view;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * A sticker's colour shift: its hue turned by the sticker's hue value (0 to 360 degrees).
 */
public class ColorFilters {

    public static ColorFilter getColorFilter(int hueDegrees) {
        ColorMatrix colorMatrix = new ColorMatrix();
        float angle = (float) Math.toRadians(hueDegrees);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        // Weights of red, green and blue; they sum to 1, so each matrix row's colour coefficients
        // also sum to 1 at any angle and greys come out unchanged.
        float lumR = 0.213f;
        float lumG = 0.715f;
        float lumB = 0.072f;
        // At 0 degrees cos is 1 and sin is 0, so the rows reduce to the identity; the fourth row
        // keeps alpha as it is, and the offset column is 0 throughout.
        colorMatrix.set(new float[] {
                lumR + cos * (1 - lumR) + sin * (-lumR), lumG + cos * (-lumG) + sin * (-lumG), lumB + cos * (-lumB) + sin * (1 - lumB), 0, 0,
                lumR + cos * (-lumR) + sin * (0.143f), lumG + cos * (1 - lumG) + sin * (0.140f), lumB + cos * (-lumB) + sin * (-0.283f), 0, 0,
                lumR + cos * (-lumR) + sin * (-(1 - lumR)), lumG + cos * (-lumG) + sin * (lumG), lumB + cos * (1 - lumB) + sin * (lumB), 0, 0,
                0, 0, 0, 1, 0});
        return new ColorMatrixColorFilter(colorMatrix);
    }
}

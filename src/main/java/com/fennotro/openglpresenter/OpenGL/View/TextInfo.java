package com.fennotro.openglpresenter.OpenGL.View;

import android.graphics.Bitmap;

/**
 * A text drawn to a bitmap, with the size used, its line count and the character boxes flattened
 * as left, top, right, bottom.
 */
public class TextInfo {
    public Bitmap bitmap;
    public int textSize;
    public int lineCount;
    public int[] charBounds;
}

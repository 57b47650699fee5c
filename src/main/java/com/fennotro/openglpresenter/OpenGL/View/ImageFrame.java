/*
 * Groups a frame's width, height, pixel array and bitmap as public fields.
 */
package com.fennotro.openglpresenter.OpenGL.View;

import android.graphics.Bitmap;

public class ImageFrame {
    public int width;  /*Frame width*/
    public int height; /*Frame height*/
    public int[] pixels;
    public Bitmap bitmap;
}

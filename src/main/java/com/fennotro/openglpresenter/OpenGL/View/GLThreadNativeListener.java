/*
 * Callback for an image identified by id, given as a Bitmap or an int pixel array.
 */
package com.fennotro.openglpresenter.OpenGL.View;

import android.graphics.Bitmap;

public interface GLThreadNativeListener {
    public void onParentImageChanged(int id, Bitmap bitmap);
    public void onParentImageChanged(int id, int[] bitmap);
}

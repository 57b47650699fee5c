package com.fennotro.openglpresenter.OpenGL.View;

import android.graphics.Bitmap;

/**
 * Plain holder with public fields; nothing validates or links them.
 */
public class BitmapInfo {
    public Bitmap bitmap;
    public int order;
    public float x;
    public float y;
    public float scale;
    //parent scene id to identity the layer id.
    public int sceneId;
    public int layerIndex;
}

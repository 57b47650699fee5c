package com.fennotro.openglpresenter.OpenGL.View;

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;

/**
 * PageAdapter keeps only a weak reference to the listener. Something else must hold it strongly,
 * or binding stops once it is collected.
 */
interface PageAdapterListener {


    void onPageVisibilityChanged(int position,boolean isVisibile);

    void onPageMoved(int position, int pageIndex);

    /**
     * After position come 14 floats in a row, then two booleans. Here scale precedes rotation, so
     * a swapped pair still compiles.
     */
    void onLayerTransformed(int position,float x,float y,float moveX,float moveY,float width, float height, float scale, float rotation,float fontSize, float textSize, float letterSpacing, float lineSpacing,float vertical,float sharpness,boolean isXASCII, boolean isEnabled);

    void onLayerRemoved(int itemPosition);

    void onLayerMoved(int position, int pageIndex);

    /**
     * Also 14 floats in a row, ending offsetX, offsetY, then a boolean. The compiler cannot catch
     * a misordered call.
     */
    void onLayerLayoutChanged(int layerIndex, float x,
	    float y, float w,
	    float h, float rotation, float vertical, float sharpness, float shadow, float glow, float radius, float scaleX, float scaleY, float offsetX, float offsetY, boolean isXASCII);

    void onLayerEnabled(int position, boolean isEnabled);

    void onLayerAdded(int position, ModelType modelType, boolean isVisible);

    void onLayerLocked(int position,boolean isLocked);

    void onPageIndexChanged(int pageIndex,int index);

    void onLayerReordered(int position, int pageIndex);

    void onRefresh();

    void onPageSelected(int position);

    void onPageRemoved(int position);

    void onLayerOrderChanged(int index, int toIndex);

    void onSceneCleared();

    void onLayerTypeChanged(int itemPosition, ModelType modelType, boolean isVisible);

    /**
     * Takes a boolean, not a MotionEvent.
     */
    boolean onInterceptTouch(boolean ev);

    boolean onKeyEvent(boolean press, int keyCode);

    void onLayerMatrixChanged(int layerIndex,float w,float a,float b,float c,float d);

    void onPagesChanged();

}

/*
 * Callback contract through which scene changes reach the view layer: layer geometry, page, parent
 * and template images, timing, text redraws, font size changes and loading state.
 */
package com.fennotro.openglpresenter.OpenGL.Models;

import android.graphics.Bitmap;

public interface SceneManagerListener {
    /**
     * Its fifteen arguments are matched by position, so an implementation may give them different
     * names without changing their meaning.
     */
    void onModelDimensionsChanged(int index, float startX, float startY, float endX, float endY, float imageHeight, float  imageWidth, float scale, float sceneWidth, float sceneHeight, float tWidth, float tHeight, float rotation, float startDuration, float imageOffsetTime);

    void onPageImageChanged(int pageIndex, Bitmap bitmap);

    void onPageTimingChanged(int pageIndex, float time) ;

    void onParentImageChanged(int pageIndex, Bitmap bitmap);

    void onTemplateImageChanged(Bitmap bitmap, int parentIndex, float  time) ;

    void onTextImageChanged(int modelIndex);

    void onTextModelFontSizeChanged(int modelIndex, int diff);

    void isInitializing(boolean isLoading);

    void isSceneLoading(int size, boolean isLoading, float millis);
    void sceneLoadingProgress(int i);
}

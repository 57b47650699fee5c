/*
 * Package-private callback interface for page and layer events. It covers removing, moving,
 * enabling, locking, showing and selecting pages, and adding, removing, swapping, replacing,
 * reindexing, creating, updating and transforming layers. It also covers a refresh of all pages,
 * playback progress and a watermark tap.
 */
package com.fennotro.openglpresenter.OpenGL.View;

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;

interface PageEventListener {
    void onPageRemoved(int pageIndex);
    void onPageMoved(int fromIndex, int toIndex);
    void onPageEnabledChanged(int pageIndex, boolean enabled);
    void onPageLockChanged(int pageIndex, boolean locked);
    void onPageSelected(int pageIndex);
    void onLayerSelected(int pageIndex, int layerIndex);
    void onLayerAdded(int pageIndex, ModelType modelType, boolean select);
    void onLayerRemoved(int pageIndex, int layerIndex);
    void onLayerSwapped(int fromIndex, int toIndex);
    void onLayerReplaced(int pageIndex, ModelType modelType, boolean select);
    void onPageDeleted(int pageIndex);
    void onLayerIndexChanged(int layerIndex, int newIndex);
    /**
     * Creation passes fourteen unnamed floats and one flag, and onLayerUpdated passes the same
     * fourteen floats with two flags. Argument position is the only thing that tells the values
     * apart.
     */
    void onLayerCreated(int layerIndex, float value1, float value2, float value3, float value4, float value5, float value6, float value7, float value8, float value9, float value10, float value11, float value12, float value13, float value14, boolean flag);
    void onLayerUpdated(int layerIndex, float value1, float value2, float value3, float value4, float value5, float value6, float value7, float value8, float value9, float value10, float value11, float value12, float value13, float value14, boolean flag1, boolean flag2);
    void onLayerTransformed(int layerIndex, float value1, float value2, float value3, float value4, float value5);
    void onPagesRefreshed();
    void onPageVisibilityChanged(int pageIndex, boolean visible);
    void onPlaybackProgress(float progress);
    void onWatermarkTapped();
}

/*
 * Callbacks for presenter events: page loading, visibility and moves, element and layer changes,
 * thumbnails and page images as Bitmaps, playback start and stop, and time and progress. Every
 * method returns void, so an implementer only receives events and never answers them.
 */
package com.fennotro.openglpresenter.OpenGL.View;

import android.graphics.Bitmap;

import com.fennotro.openglpresenter.OpenGL.Models.ModelChange;
import com.fennotro.openglpresenter.OpenGL.Models.ModelType;

public interface PresenterListener {
    void onPageVisibilityChanged(int pageId,boolean isVisible);
    void onProgress(float progress);
    void onSelectionChanged(int index,int materialId);
    void onReset();
    void onPageLoaded(int pageId);
    void onLayerChanged(int layerChange,int pageId);
    void onPageRemoved(int pageId);
    void onPlaybackStarted();
    /**
     * The thumbnail comes with its texture id and aspect ratio in a single event.
     */
    void onThumbnailReady(Bitmap thumbnail,int textureId,float aspectRatio);
    void onTimeChanged(float time);
    void onLayerSwapped(int sceneNodeId,int materialIndex);
    void onElementRemoved(int elementId);
    void onTextChanged(int pageId,String text);
    void onElementMoved(int order,int toIndex);
    void onStart();
    void onPageImageChanged(int pageId,Bitmap texture);
    void onParentImageChanged(int pageId,Bitmap texture);
    void onTextModelFontSizeChanged(int modelType, int fontSize);
    /**
     * Added and updated elements come as ModelSnapshot arrays of the same shape through two
     * methods, so a receiver can tell new elements from changed ones.
     */
    void onElementsAdded(ModelSnapshot[] elements);
    void onItemMoved(int pageId,int pageType);
    void onModelsChanged(ModelChange[] modelChanges);
    void onEditingChanged(boolean isLandscape);
    void onScaleChanged(int materialIndex,float newScale);
    void onPlaybackFinished();
    void onElementsUpdated(ModelSnapshot[] elements);
    void onElementTypeChanged(int pageId,int elementId,ModelType elementType,boolean isVisible);
    void onStop();
    void onLoadingChanged(boolean isLoading);
    void onPageMoved(int pageId,int currentPosition);
}

/*
 * Package-private interface a page view uses to read and change the preview. It offers queries on
 * playback and edit state, lookups of pages and layers, and setters for layer transform, color,
 * alpha, visibility, order, crop, text and load state. Setters return boolean, and list getters
 * return raw ArrayList, so callers cast the items.
 */
package com.fennotro.openglpresenter.OpenGL.View;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;
import com.fennotro.openglpresenter.OpenGL.Models.TextModel;

import java.util.ArrayList;

interface PreviewController {
    void setPreviewEnabled(int pageIndex, boolean enabled);
    boolean isPlaying();
    boolean isPaused();
    boolean isRecording();
    boolean isAnimating();
    boolean isDirty();
    float getCurrentRenderingTime();
    boolean hasChanges();
    boolean hasPages();
    /**
     * getElement and findElement share one signature, and both return the nested
     * PageControllerView.GroupEntry.
     */
    PageControllerView.GroupEntry getElement(int pageIndex, int layerIndex);
    boolean canUndo();
    boolean isSelected(int index);
    boolean isLocked(int index);
    boolean setPageBackground(int pageIndex, int layerIndex, TextModel.TextAlignment textAlignment);
    int getPageLayerCount(int pageIndex);
    boolean setPageImage(int pageIndex, Bitmap bitmap);
    boolean setPageScale(int index, float scale);
    boolean setPageOrder(int fromIndex, int toIndex);
    int getItemType(int position);
    int getItemDuration(int position);
    PageControllerView.GroupEntry findElement(int pageIndex, int layerIndex);
    /**
     * Unlike the other page setters, this one takes the lock flag before the page index.
     */
    boolean setPageLocked(boolean isLock, int pageIndex);
    int[] getPageIndices();
    int getSelectedCount();
    ArrayList getPageLayers(int pageIndex);
    /**
     * Ids from the model itself up through its ancestors to the page.
     */
    ArrayList getHierarchy(int modelId);
    boolean setPageVisible(int pageIndex, boolean isVisible);
    boolean setLayerVisible(int pageIndex, int layerIndex, boolean isVisible);
    boolean setLayerTransform(int pageIndex, int layerIndex, float x, float y, float scaleX, float scaleY, float angle);
    boolean setLayerAngle(int pageIndex, int layerIndex, float angle);
    /**
     * Takes seven arguments; the last two are named unused1 and unused2.
     */
    boolean setLayerRotation(int pageIndex, int layerIndex, float angle, float centerX, float centerY, float unused1, float unused2);
    /**
     * setLayerPosition and setLayerIndex take no page index, so they address a layer by its index
     * alone. The float pair here is named scaleX and scaleY.
     */
    boolean setLayerPosition(int layerIndex, float scaleX, float scaleY);
    boolean setLayerOffset(int pageIndex, int layerIndex, float offsetX, float offsetY, float translateX, float translateY, float rotation);
    boolean setLayerColor(int pageIndex, int layerIndex, int color);
    boolean setElementColor(int pageIndex, int layerIndex, int value);
    /**
     * Unlike setLayerIndex, this takes the page index as well as the target index.
     */
    boolean setLayerIndex0(int pageIndex, int layerIndex, int targetIndex);
    boolean setLayerFlag(int pageIndex, int layerIndex, boolean isFlagged);
    boolean setLayerAlpha(int pageIndex, int layerIndex, float alpha);
    boolean setLayerScale(int pageIndex, int layerIndex, float progress);
    Bitmap getPageThumbnail(int pageIndex);
    boolean updateLayerBounds(int pageIndex, int layerIndex, int x, int y, int width, boolean isVisible, boolean isLocked);
    boolean isLayerVisibleAt(int pageIndex, int layerIndex);
    boolean setLayerIndex(int layerIndex, int newIndex);
    boolean setLayerCrop(int pageIndex, int layerIndex, int width, int height, int size);
    boolean setLayerState(int pageIndex, int layerIndex, boolean enabled);
    ArrayList getLayerList(int pageIndex);
    boolean setPageSelected(int pageIndex, int layerIndex, boolean selected);
    ArrayList getLayerTextList(int pageIndex);
    boolean isPageEmpty(int pageIndex);
    boolean setFrameIndex(int pageIndex, int frameIndex);
    boolean setLayerModel(int pageIndex, int layerIndex, boolean selected, int alpha, ModelType modelType, boolean replace);
    boolean setLayerSize(int pageIndex, int layerIndex, int width, int height);
    /**
     * Takes a position and an item count in addition to the page and layer indices.
     */
    boolean removePage(int pageIndex, int layerIndex, int position, int itemCount);
    /**
     * progress is an int while duration and offset are floats; the stage is given as a LoadState2.
     */
    boolean setLoadState(int pageIndex, int layerIndex, int progress, float duration, float offset, LoadState2 state);
    View getView();
    boolean setPageIndex(int viewType, int position);
    boolean swapLayers(int layerIndex1, int layerIndex2);
    boolean moveLayer(int pageIndex, int fromPosition, int toPosition);
    /**
     * Eighteen parameters in fixed order, ending with a long id. Many neighbouring parameters
     * share a type, so swapped arguments still compile.
     */
    boolean addModel(ModelType modelType, int pageIndex, int layerIndex, int itemType, float duration, float translateX, float translateY,
              float scaleX, float scaleY, float rotation, float opacity, int visibility, int excludeOnePage, float renderingTime,
              float endTime, boolean flipHorizontal, int onCreate, long id);
    /**
     * width is an int but height is a float here.
     */
    boolean setLayerRect(int pageIndex, int layerIndex, int width, float height, float translateX, float translateY, float rotation, float scale);
    boolean setTextContent(int pageIndex, int layerIndex, String text);
    boolean setTextFont(int pageIndex, int layerIndex, Typeface typeface);
    boolean setCropRect(int pageIndex, int layerIndex, int offsetX, int offsetY,  boolean isVertical);
}

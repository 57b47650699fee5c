/*
 * Contract of one page in the list. PageAdapter calls setPageMargins and setBackgroundColor when
 * it creates a holder. It calls setPreviewImage, loadPage and showPreviewImage when binding, and
 * clearAll(false) on recycle. The other methods address models and layers on the page by position
 * or id, and most answer with a boolean.
 */
package com.fennotro.openglpresenter.OpenGL.View;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.ViewGroup;

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;
import com.fennotro.openglpresenter.OpenGL.Models.TextModel;

import java.util.ArrayList;

interface PageItemView {
    boolean confirmAll(boolean isDraggable);
    boolean setGroupingMode(boolean isGrouping);
    boolean setModelPivot(int position,float x,float y,float moveX,float moveY,float rotation);
    boolean setModelBounds(int itemPosition,float x, float y, float width,float height,float angle);
    boolean removeModel(int position);
    boolean setModelText(int position,String text);
    boolean isEmpty();
    /**
     * timelinePointer is an int here but a long in PresenterView and addModel. A long narrowed
     * to fit keeps only its low 32 bits, so 3,000,000,000 does not survive.
     */
    boolean moveModel(int position,int flags,int timelinePointer,boolean isVisible);
    boolean resetModel(int id, int seekX, int seekY, int seekRotation);
    boolean setModelEnabled(int position);
    boolean isGrouping();
    boolean setModelSelected(int position,boolean isSelected);
    boolean toggleModelFlag(int position);
    /**
     * PageAdapter calls this after loadPage on every bind, even when no new preview image was set.
     */
    boolean showPreviewImage();
    boolean isSelected();
    boolean setLayerEnabled(int position, boolean isEnabled);
    boolean setModelTypeface(int position, Typeface typeface);
    boolean isLocked(int loopCount);
    /**
     * PageAdapter fills these from getPageIndices, in array order 0 to 3.
     */
    boolean setPageMargins(int left, int top, int right, int bottom);
    boolean hasLayers();
    boolean setLayerVisible(int position, boolean isChecked);
    /**
     * Here x, y, w, h, rotation and scale are six floats in a row, and textColor and labelColor
     * two ints, so a swap inside either group still compiles.
     */
    boolean addModel(int layer,int id,ModelType modelType, float alpha, float x
	    , float y, float w, float h, float rotation, float scale, int textColor
	    , int labelColor, float strokeWidth, float shadowSize, boolean isVisible
	    , int flags, long timelinePointer);
    /**
     * PageAdapter passes only thumbnails that are non-null and not recycled.
     */
    boolean setPreviewImage(Bitmap thumbnail);
    boolean setModelTransform(int position,float x,float y,float width,float height,float rotation);
    /**
     * Same int timelinePointer as moveModel, with the same narrowing from the long used
     * elsewhere.
     */
    boolean updateLayerBounds(int position,int flags,int timelinePointer,int start,int end,boolean isEnabled,boolean isVisible);
    boolean setLayerOrder(int position, int order);
    PageControllerView.GroupEntry getSelectedEntry(int group);
    boolean setModelAlignment(int loopCount,TextModel.TextAlignment textAlignment);
    boolean setModelOpacity(int which, float opacity);
    PageControllerView.GroupEntry getUnselectedEntry(int group);
    boolean setModelLoadState(int position, int id, float visibility, float enabled, LoadState2 loadState);
    boolean setSelectionState(int id,int textAlignment,ModelType type,boolean isVisible);
    float getCurrentRenderingTime();
    int getNumberOfSelectedItemsForGrouping();
    int getNumberOfUnSelectedItemsForGrouping();
    /**
     * PageAdapter uses this in its bind and recycle log lines.
     */
    int getPageId();
    ViewGroup getThisView();
    /**
     * This overload takes seven arguments, with floats after the border width. The six-argument
     * version below takes int pixel bounds, so the argument count alone picks between them.
     */
    boolean updateModelBounds(int id,int mBorderWidth,float mPaddingX,float mPaddingY,float mForegroundColor,float mBackgroundColor,float mAccentColor);
    boolean unregisterModel(int position);
    boolean setModelTiming(int i, float getX, float getY);
    /**
     * PageAdapter passes its stored top, bottom and end margins here as a, b and c.
     */
    boolean setBackgroundColor(int a,int b,int c);
    boolean selectLayer(int position);
    /**
     * PageAdapter calls this with false when a holder is recycled.
     */
    boolean clearAll(boolean direction);
    boolean setPageZoom(float scale);
    /**
     * A raw ArrayList, so the element type goes unchecked and callers cast each item.
     */
    ArrayList getLayerList(int position);
    boolean setLayerAngle(int position,float angle);
    boolean setModelHighlight(int id,boolean isLocked);
    /**
     * Receives the presenter's item type for an adapter position, not the raw position.
     */
    boolean loadPage(int position);
    boolean setLayerIndex(int position,int index);
    boolean swapLayers(int position,int index);
    boolean setLayerAlpha(int position, float alpha);
    boolean resetPage();
    boolean confirmSelection();
    boolean hidePreviewImage();
    boolean deselectPage();
    boolean centerPage();
    boolean setModelSelection(int modelId, boolean active);
    boolean setModelEditing(int modelId, boolean isGrouped);
    boolean setModelColor(int modelId, int color);
    boolean setModelAlpha(int modelId, int alpha);
    boolean setModelPadding(int modelId, int padding);
    boolean setModelSpacing(int modelId, float spacing);
    boolean setModelLetterSpacing(int modelId, float spacing);
    boolean noopModel(int modelId);
    boolean onSelectionChanged(int modelId);
    /**
     * Pixel bounds inside the page view, as a model reports them.
     */
    boolean updateModelBounds(int modelId, int left, int top, int width, int height, float angle);
}

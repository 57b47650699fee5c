/*
 * Contract for the rendering presenter. It exposes the scene and the view, with pages addressed by
 * page id or position and elements mostly by element id. Adding an element through addElement or
 * addTextElement returns an ElementInfo whose status tells success from failure, while most
 * setters answer with only a boolean. Lifecycle runs through onResume, onPause and release, and
 * setViewMode switches among the ViewMode states.
 */
package com.fennotro.openglpresenter.OpenGL.View;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.SizeF;
import android.view.View;

import com.fennotro.openglpresenter.OpenGL.Models.AnimationType;
import com.fennotro.openglpresenter.OpenGL.Models.ModelType;
import com.fennotro.openglpresenter.OpenGL.Models.SceneManager;
import com.fennotro.openglpresenter.OpenGL.Models.TextModel;

import java.util.ArrayList;

public interface PresenterView {
    /**
     * timelinePointer is an int here, while addElement, updateElement and the other add and update
     * methods take a long. A value such as 2,147,483,648 needs a narrowing cast to be passed here.
     */
    int getLayerIndex(int timelinePointer);
    boolean setElementAlpha(int elementId, float alpha);
    int getLayerCount(int position);
    SceneManager getScene();
    /**
     * Same arguments and return type as findElement, so only the name tells the two apart.
     */
    ElementData getElement(int pageId, int elementId);
    boolean setElementColor(int position,int color,int type, int index);
    ElementData findElement(int pageId, int elementId);
    void setSelectedPage(int position);
    boolean isEditable();
    boolean setEdit(boolean isChecked);
    boolean isPageLoaded(int pageId);
    boolean isLocked(int elementId);
    boolean hasElement(int pageId);
    boolean isReady();
    int getPageCount();
    boolean setViewMode(ViewMode mode);
    ArrayList getPageLayers(int pageId);
    boolean setElementVisible(int elementId,boolean isVisible);
    boolean setCurrent(int pageId, int animationCycle);
    boolean isSelected(int itemPosition);
    /**
     * Eighteen parameters. x, y, width and height are four floats in a row, and pageColor,
     * fontColor and outlineColor three ints, so a swap within either group still compiles. Failure
     * is reported through the returned status, not by an exception or a boolean.
     */
    ElementInfo addElement(int type,int pageId,int textAlignment,String text,String fontPath,boolean isCropMode,Bitmap bitmap,float x, float y, float width, float height, int pageColor, int fontColor, int outlineColor, float shadow, float glow, boolean isColorMode, long timelinePointer);
    void release();
    boolean setTextAlignment(int elementId, TextModel.TextAlignment textAlignment);
    boolean setElementScale(int elementId,float scale);
    int getSelectedPage();
    boolean setElementSelected(int elementId,int position);
    boolean setTypeface(int elementId, Typeface typeface);
    boolean setElementFlag(int pageId, int elementId, int loopCount, boolean isVisible);
    boolean setPageOpacity(int pageId,float opacity);
    boolean setPageImage(int pageId, Bitmap bitmap, int textureId);
    PageData getPageState(int pageId);
    ArrayList findLayers(int pageId,int position, boolean includeHidden);
    boolean setElementBitmap(int elementId, Bitmap bitmap, int textureId, float aspectRatio);
    /**
     * Unlike addElement, this answers only with a boolean, so no element id or layer comes back.
     */
    boolean addBitmapElement(int Material, Bitmap texture, int pageColor, String text, String family, boolean italic, float width,float height, float padding, float viewportWidth, int fontColor, int outlineColor);
    boolean setElementTexture(int position, int texture, int alpha, int blendMode,int layer);
    View getView();
    boolean setElementRotation(int elementId, float rotation);
    boolean setPageDuration(int pageId, float duration);
    void onResume();
    BitmapInfo getPageView(int pageId);
    boolean setLooping(boolean isChecked);
    int getElementCount(int pageId);
    boolean setPageLoaded(int pageCount,boolean isLoaded);
    boolean removeElementAt(int pageId,int position);
    /**
     * Edges and width and height are passed as separate ints, so callers must keep the two
     * descriptions consistent.
     */
    boolean setElementLayout(int elementId, int pageId, int left, int top, int right, int bottom, int width, int height, int flags);
    boolean isTiming(int pageId);
    float getPageDuration(int pageId);
    float getElementAlpha(int elementId);
    boolean setTimelinePosition(float position);
    boolean setPageTimeline(int pageId, int animationCycle,boolean isAnimated);
    boolean setPageAnimation(int pageId, AnimationType animation, int duration, float speed);
    boolean updateElementFlags(int elementId, int pageId, int flags, int start, int end, boolean isEnabled, boolean isVisible);
    float getPageScale(int pageId);
    boolean hasPage(int position);
    PageData getCurrentState();
    RectF getTextBounds(int elementId, String text);
    boolean setPageSelected(boolean isSelected, int position);
    /**
     * Animations arrive here as ints, while setElementAnimation and setPageAnimation take an
     * AnimationType.
     */
    boolean updateElement(int elementId, int pageId, int type, float x, float y, float width, float height, float rotation, float scale, float alpha, int inAnimation, int outAnimation, int backgroundColor, boolean isColorMode, float offsetX, float offsetY, int flags, long timelinePointer);
    boolean setPageDirty(int position,boolean direction);
    /**
     * Position and size come as PointF and SizeF objects, not as the separate floats the other
     * setters take.
     */
    boolean setElementText(int elementId, String text, PointF position, SizeF size);
    boolean setElementGroup(int texture,int alpha);
    boolean setElementInteractive(int elementId,int position,boolean isInteractive);
    float getCurrentRenderingTime();
    Bitmap getPageBitmap(int position);
    boolean setPageOrientation(int position,int orientation);
    float[] getElementMatrix(int elementId);
    void clearPage();
    boolean setPageMinOrientation(int position,int orientation);
    boolean setElementLocked(int elementId,boolean isLocked);
    boolean setElementOrder(int pageId, int order);
    boolean setElementPosition(int elementId,float x, float y);
    boolean setElementAnimation(int elementId, AnimationType animation, int duration, float speed);
    boolean setElementIndex(int elementId,int loopCount,int index);
    boolean setElementReference(int sourceId, int referenceId, int id);
    /**
     * Thirty-one parameters. height comes after outlineColor and shadowColor instead of next to
     * width, so x, y, width and height are not adjacent. Alignment is given twice, as
     * textAlignmentId and as a TextAlignment.
     */
    boolean updateTextElement(int elementId, int pageId, int textAlignmentId, String text, Typeface typeface, int textColor, float outlineWidth, float shadow, TextModel.TextAlignment textAlignment, float x, float y, float width, int outlineColor, int shadowColor, float height, float rotation, float scale, float alpha, float startTime, float endTime, float inDuration, float outDuration, float glow, int inAnimation, int outAnimation, int backgroundColor, boolean isColorMode, float offsetX, float offsetY, int flags, long timelinePointer);
    /**
     * From text through outlineColor the arguments follow addElement's order, without shadow,
     * glow, isColorMode or timelinePointer.
     */
    boolean setBitmapElement(int elementId, String text, String fontPath, boolean isCropMode, Bitmap bitmap, float x, float y, float width, float height, int pageColor, int fontColor, int outlineColor);
    boolean setElementBounds(int elementId, int left, int top, int right, int bottom);
    void setPlaybackSpeed(float speed);
    int getItemDuration(int pageId);
    /**
     * Like the other list getters here, this returns a raw ArrayList whose items the caller must
     * cast.
     */
    ArrayList getSelectedElements();
    boolean setElementEnabled(int elementId, boolean enabled);
    boolean setPageScale(int pageId, float scale);
    boolean setElementGeometry(int elementId, float x, float y, float width, float height, float rotation, float scale, float alpha);
    float getElementScale(int elementId);
    boolean setElementTiming(int layerId,int position,int textureId,int width,int height,int depth,int color,float alpha,int index);
    boolean setPageLoadState(int pageId,float x,float y,LoadState2 state);
    boolean isPlaying();
    ArrayList getElementList(int pageId);
    boolean setPageZoom(int pageId, float zoom,boolean isLoaded);
    ArrayList getGroupList(int pageId);
    /**
     * From pageId through glow the arguments follow addElement's order, with elementId in place of
     * type. After glow it adds rotation, scale, alpha, timing, animations and offsets before flags
     * and timelinePointer.
     */
    boolean updateBitmapElement(int elementId, int pageId, int textAlignment, String text, String fontPath, boolean isCropMode, Bitmap bitmap, float x, float y, float width, float height, int pageColor, int fontColor, int outlineColor, float shadow, float glow, float rotation, float scale, float alpha, float startTime, float endTime, int inAnimation, int outAnimation, int backgroundColor, boolean isColorMode, float offsetX, float offsetY, int flags, long timelinePointer);
    boolean isElementVisible(int elementId);
    /**
     * The arguments from pageId through height follow updateTextElement's order. After that, scale
     * comes before rotation here, the reverse of updateTextElement. Both are floats, so reusing
     * one argument list for the other swaps them without a compile error.
     */
    ElementInfo addTextElement(int type, int pageId, int textAlignmentId, String text, Typeface typeface, int textColor, float outlineWidth, float shadow, TextModel.TextAlignment textAlignment, float x, float y, float width, int outlineColor, int shadowColor, float height, float glow, int backgroundColor, float scale, float rotation, boolean isColorMode, long timelinePointer);
    boolean removeElementLink(int sourceId,int Id);
    boolean setElementDuration(int elementId, float duration, int flags);
    int getPageIndex(int position);
    boolean setParentImage(int pageId, Bitmap bitmap, int textureId);
    void onPause();
    boolean isPageEmpty(int position);
    boolean removeElement(int otherId);
    PageData getPageDetails(int pageId);

    /**
     * The result of adding an element: its id, layer index and placed geometry, with a status. All
     * fields are public and mutable.
     */
    class ElementInfo {
        /**
         * Four of the five values name a failure, and only SUCCESS does not.
         */
        public  enum ElementStatus {
            SUCCESS,
            SCENEMANAGER_NULL,
            VIEWS_NULL,
            COULDNT_ADD_TO_SCENEMANAGER,
            COULDNT_CREATE_MODEL
        }
        public int layerIndex;
        public float x;
        public float y;
        public float width;
        public float height;
        public float rotation;
        public int elementId;
        public ElementStatus status;
    }

    /**
     * Returned by getElement and findElement. It holds the element's page index, model type, layer
     * index and count, a bitmap and visibility, all as public mutable fields.
     */
    class ElementData {
        public int pageIndex;
        public ModelType modelType;
        public int layerIndex;
        public int layerCount;
        public Bitmap bitmap;
        public boolean isVisible;
    }
}

/*
 * Exposes a SceneManager through the PresenterView interface and through a page-by-page building
 * API. Headless, the scene is created here from rows and columns; editable, it is the one owned by
 * a GLTextureView. Build calls take a page id first, turn a model's centre into its top-left
 * corner, and pass everything else to the scene, answering the scene's boolean. Accepted page ids
 * are remembered so that getTimeline can stamp the watermark on each of them once, so pages must
 * be added before that first call to receive one. Editor calls read or change scene models by id,
 * keep a local selection and selected page position, and use the texture view only for view mode,
 * timing, playback and lifecycle.
 */
package com.fennotro.openglpresenter.OpenGL.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.SizeF;
import android.view.View;

import com.fennotro.openglpresenter.OpenGL.Models.AnimatedModel;
import com.fennotro.openglpresenter.OpenGL.Models.AnimationType;
import com.fennotro.openglpresenter.OpenGL.Models.ModelType;
import com.fennotro.openglpresenter.OpenGL.Models.SceneManager;
import com.fennotro.openglpresenter.OpenGL.Models.TextModel;

import java.util.ArrayList;

import app.file.DrawableIds;

/**
 * Presenter without a screen: builds a template's scene page by page for VideoEncodeService, which
 * then records it. Pages, backgrounds and models go straight to the SceneManager; page ids come
 * first in each add call, the SceneManager takes the model id first, and models are placed by
 * their stored centre as the preview's SceneRenderer places them. With showWatermark, each page
 * gets the watermark above its children once the scene is taken.
 * Editable, it is the editor's presenter: its scene is the one its GLTextureView renders and
 * loads (getView), and the PresenterView calls act on that scene.
 */
public class GLESPresenterView implements PresenterView {
    private final Context context;
    private final boolean showWatermark;
    private final boolean editable;
    private final GLTextureView textureView;
    private final SceneManager sceneManager;
    /**
     * Ids of the pages duplicateModel got the scene to accept, in the order they were added;
     * getTimeline walks this list to place watermarks.
     */
    private final ArrayList<Integer> pageIds = new ArrayList<>();
    /**
     * Model ids chosen through setElementSelected, without duplicates; only this object keeps
     * them, so the scene itself is unaware of the selection.
     */
    private final ArrayList<Integer> selectedIds = new ArrayList<>();
    /**
     * A page position, not a page id; getCurrentState turns it into an id with getPageIdAt, and
     * nothing checks it against the number of pages.
     */
    private int selectedPage = 0;
    /**
     * Becomes true on the first getTimeline call that has showWatermark set, so later calls do not
     * stamp the pages a second time.
     */
    private boolean watermarked = false;

    /**
     * The scene takes the ratio rows by columns. A headless build has no callback to tell and
     * nothing to edit, so the export passes null and false. Editable, the context is the activity
     * the GLTextureView reports to, and the callback hears its load progress, completion and error.
     */
    public GLESPresenterView(Context context, EditorCallback callback, int rows, int columns, boolean editable, boolean showWatermark) {
        this.context = context;
        this.showWatermark = showWatermark;
        this.editable = editable;
        if (editable) {
            // rows and columns are not read on this path: the view builds the scene and lends it
            // here, so getScene and every scene call act on what the view draws.
            textureView = new GLTextureView(1, context, callback, 0);
            sceneManager = textureView.getSceneManager();
        } else {
            textureView = null;
            // A scene with no view attached; setViewMode, setTimelinePosition, onResume, onPause
            // and release find textureView null and leave it untouched.
            sceneManager = new SceneManager(context, rows, columns);
        }
    }

    /**
     * Adds a page filling the scene, after the pages already added.
     */
    public boolean duplicateModel(int pageId, float duration, int pageFlags) {
        // The page's rectangle is passed as 0, 0, 1, 1 in scene fractions, so it covers the whole
        // scene.
        boolean added = sceneManager.addPage(pageId, 0, 0, 1, 1, 0, duration, pageFlags, true);
        // Only a page the scene accepted is recorded, so the later watermark pass never asks the
        // scene about a page it rejected.
        if (added) {
            pageIds.add(pageId);
        }
        return added;
    }

    public boolean setModelBitmap(int pageId, Bitmap overlay, int overlayMode) {
        // Sets an overlay bitmap on the page's background, with the mode passed through; the
        // argument is a page id.
        return sceneManager.setPageBackgroundBitmapOverlay(pageId, overlay, overlayMode);
    }

    public boolean setModelCrop(int pageId, int red, int green, int blue, int alpha) {
        // The four channels become the page's border colour.
        return sceneManager.setPageBorder(pageId, red, green, blue, alpha);
    }

    public boolean setModelTransform(int pageId, int startRed, int startGreen, int startBlue, int endRed, int endGreen, int endBlue, int angle, int blur) {
        // A linear page gradient between the two colours at the given angle, with blur.
        return sceneManager.setPageGradientScaled(pageId, startRed, startGreen, startBlue, endRed, endGreen, endBlue, angle, blur);
    }

    public boolean setModelRadialGradient(int pageId, int startRed, int startGreen, int startBlue, int endRed, int endGreen, int endBlue, float radius, int blur) {
        // The same colours as a radial page gradient, with a radius where the linear form takes an
        // angle.
        return sceneManager.setPageGradient(pageId, startRed, startGreen, startBlue, endRed, endGreen, endBlue, radius, blur);
    }

    public boolean setPlaceholderBitmap(int pageId, Bitmap bitmap, int blur) {
        // Sets the bitmap as the background with no path, source "bitmap", the full crop 0,0,1,1
        // and a single repeat on each axis, so the whole image is used once.
        return sceneManager.setPageBackgroundBitmap(pageId, bitmap, blur, null, "bitmap", false, 0f, 0f, 1f, 1f, 1, 1);
    }

    public boolean setModelTexture(int pageId, Bitmap bitmap, int blur, float tileScale) {
        // The bitmap is tiled across the page background at tileScale.
        return sceneManager.setPageBackgroundTile(pageId, bitmap, blur, tileScale);
    }

    public boolean updateModelImage(int pageId, Bitmap bitmap, int blur, String path, String source, boolean isImageSource, float cropX, float cropY, float cropWidth, float cropHeight, int repeatX, int repeatY) {
        // Passes every argument through, so the caller decides the crop rectangle, the repeats and
        // whether the image counts as an image source.
        return sceneManager.setPageBackgroundBitmap(pageId, bitmap, blur, path, source, isImageSource, cropX, cropY, cropWidth, cropHeight, repeatX, repeatY);
    }

    public boolean addParentModel(int pageId, int modelId, int parentId, float centerX, float centerY, float width, float height, float rotation, float prevWidth, float prevHeight, int opacity, int flipX, int flipY, boolean effect, float startTime, float duration, int index, long timelinePointer) {
        // Converts the centre into the top-left corner the scene expects: a centre of (0.5, 0.4)
        // with size 0.4 by 0.2 gives a corner at (0.3, 0.3). The scene takes the model id first
        // and the page id third, and timelinePointer is not passed on.
        return sceneManager.addParentModel(modelId, parentId, pageId, centerX - width / 2f, centerY - height / 2f, width, height, rotation, prevWidth, prevHeight, opacity, flipX, flipY, effect, startTime, duration, index);
    }

    /**
     * The source image is placed whole in the model's frame, so the repeat counts are not used.
     */
    public boolean addImageModelAnimated(int pageId, int modelId, int parentId, String path, String source, boolean isImageSource, Bitmap bitmap, float cropX, float cropY, float cropWidth, float cropHeight, int filterMode, int repeatX, int repeatY, float centerX, float centerY, float width, float height, float rotation, float prevWidth, float prevHeight, int opacity, int flipX, int flipY, boolean effect, float startTime, float duration, int index, long timelinePointer) {
        // Uses the same centre-to-corner conversion as addParentModel and always creates an IMAGE
        // model; timelinePointer is not passed on.
        return sceneManager.addImageModel(ModelType.IMAGE, modelId, parentId, pageId, path, source, isImageSource, bitmap, cropX, cropY, cropWidth, cropHeight, filterMode, centerX - width / 2f, centerY - height / 2f, width, height, rotation, prevWidth, prevHeight, opacity, flipX, flipY, effect, startTime, duration, index);
    }

    public boolean addTextModel(int pageId, int modelId, int parentId, String text, Typeface typeface, int textColor, float spacingMultiplier, float letterSpacing, TextModel.TextAlignment alignment, float shadowDx, float shadowDy, float shadowRadius, int shadowColor, int shadowOpacity, int paddingX, int paddingY, float centerX, float centerY, float width, float height, float rotation, float prevWidth, float prevHeight, int opacity, int flipX, int flipY, boolean effect, float startTime, float duration, int index, long timelinePointer) {
        // Text models use the same corner conversion; the scene receives a trailing false that no
        // caller can change.
        return sceneManager.addTextModel(modelId, parentId, pageId, text, typeface, textColor, spacingMultiplier, letterSpacing, alignment, shadowDx, shadowDy, shadowRadius, shadowColor, shadowOpacity, paddingX, paddingY, centerX - width / 2f, centerY - height / 2f, width, height, rotation, prevWidth, prevHeight, opacity, flipX, flipY, effect, startTime, duration, index, false);
    }

    public boolean setModelSpacing(int modelId, int red, int green, int blue, int alpha) {
        // The four channel values go to the scene's text padding setting for this model id.
        return sceneManager.setTextPadding(modelId, red, green, blue, alpha);
    }

    public boolean setModelAnimation(int modelId, AnimationType animationType, int animationId, float duration) {
        // Passes through to the scene for a model id; setElementAnimation and setPageAnimation use
        // the same scene call.
        return sceneManager.setModelAnimation(modelId, animationType, animationId, duration);
    }

    public boolean isModelOnPage(int modelId, int hue) {
        // Hands the hue to the scene's image hue setting for modelId and answers whether the scene
        // applied it.
        return sceneManager.setImageHue(modelId, hue);
    }

    public boolean setModelBounds(int modelId, int red, int green, int blue) {
        // The three channels become the image's colour filter; setElementColor reaches the same
        // scene call from one packed colour.
        return sceneManager.setImageColorFilter(modelId, red, green, blue);
    }

    public SceneManager getTimeline() {
        // The scene is returned whether or not a watermark is wanted, and the watermark is placed
        // at most once.
        if (showWatermark && !watermarked) {
            // The flag is set before decoding, so if decoding fails it is not tried again and the
            // pages stay without a watermark.
            watermarked = true;
            Bitmap watermark = BitmapFactory.decodeResource(context.getResources(), DrawableIds.watermark);
            // BitmapFactory answers null when the resource cannot be decoded; in that case no page
            // is changed.
            if (watermark != null) {
                // Pages added after this first call do not appear in this loop and so get no
                // watermark.
                for (int pageId : pageIds) {
                    addWatermark(pageId, watermark);
                }
            }
        }
        return sceneManager;
    }

    /**
     * A quarter of the page wide, in the bottom-right corner, over the page's whole duration and
     * above its children.
     */
    private boolean addWatermark(int pageId, Bitmap watermark) {
        // Indexes 2 and 3 of the page's rectangle are read as its width and height.
        float[] pageRect = sceneManager.getModelRectInParent(pageId);
        float pageWidth = pageRect[2];
        float pageHeight = pageRect[3];
        float width = 0.25f * pageWidth;
        // Keeps the image's aspect ratio and converts the height to a fraction of the page height:
        // a 400 by 100 image on a 1 by 1 page gives a width of 0.25 and a height of 100 × 0.25 /
        // 400 / 1 = 0.0625, so it is placed at x 0.75, y 0.9375.
        float height = watermark.getHeight() * width / watermark.getWidth() / pageHeight;
        ArrayList children = sceneManager.getChildren(pageId);
        // Using the current child count as the index puts the watermark after every child already
        // on the page.
        int index = children != null ? children.size() : 0;
        // It is created as a WATERMARK model with id -1 and the page as its parent. Its duration
        // comes from getModelHeightById, which is the value getPageDuration reports for the page.
        return sceneManager.addImageModel(ModelType.WATERMARK, -1, pageId, pageId, "", "bitmap", false, watermark,
                0f, 0f, 1f, 1f, 0, 0.75f, 1.0f - height, width / pageWidth, height,
                0f, 0.25f, 0.10f, 255, 0, 0, true, 0.0f, sceneManager.getModelHeightById(pageId), index);
    }

    // PresenterView: each call acts on the scene where the scene has that operation; the others
    // answer false, null or 0 and change nothing.

    @Override
    public int getLayerIndex(int timelinePointer) {
        return -1;
    }

    /**
     * alpha runs from 0 to 1; the scene keeps an opacity from 0 to 255.
     */
    @Override
    public boolean setElementAlpha(int elementId, float alpha) {
        // Math.round turns 0.5 into 128, since 127.5 rounds up, and 1 into 255.
        return sceneManager.setOpacity(elementId, Math.round(alpha * 255f));
    }

    @Override
    public int getLayerCount(int position) {
        // Turns the position into a page id and then counts that page's children.
        return getElementCount(sceneManager.getPageIdAt(position));
    }

    @Override
    public SceneManager getScene() {
        return sceneManager;
    }

    @Override
    public ElementData getElement(int pageId, int elementId) {
        // The model is found by its id alone; pageId only feeds pageIndex and layerCount and is
        // not checked against the model's parent.
        AnimatedModel model = sceneManager.findModel(elementId);
        if (model == null) {
            return null;
        }
        ElementData data = new ElementData();
        data.pageIndex = sceneManager.getPageIndex(pageId);
        data.modelType = model.getType();
        data.layerIndex = model.getIndexInParent();
        data.layerCount = getElementCount(pageId);
        data.bitmap = model.getBitmap();
        data.isVisible = model.isVisible();
        return data;
    }

    /**
     * A text takes the colour as its text colour, an image as its colour filter; type and index
     * are not read.
     */
    @Override
    public boolean setElementColor(int position, int color, int type, int index) {
        // position is passed to the scene as a model id.
        ModelType modelType = sceneManager.getModelType(position);
        if (modelType == ModelType.TEXT) {
            // A text model receives the whole packed colour through the scene's setTextOutline.
            return sceneManager.setTextOutline(position, color);
        }
        if (modelType == ModelType.IMAGE) {
            // An image model receives the colour split into channels with alpha dropped:
            // 0xFF336699 gives 51, 102 and 153.
            return sceneManager.setImageColorFilter(position, Color.red(color), Color.green(color), Color.blue(color));
        }
        return false;
    }

    @Override
    public ElementData findElement(int pageId, int elementId) {
        return getElement(pageId, elementId);
    }

    @Override
    public void setSelectedPage(int position) {
        // Stored exactly as given; getCurrentState is the only reader that resolves it.
        selectedPage = position;
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    @Override
    public boolean setEdit(boolean isChecked) {
        return false;
    }

    @Override
    public boolean isPageLoaded(int pageId) {
        // A page counts as loaded as soon as the scene can find it; nothing tracks its drawing
        // state.
        return sceneManager.findPage(pageId) != null;
    }

    @Override
    public boolean isLocked(int elementId) {
        AnimatedModel model = sceneManager.findModel(elementId);
        return model != null && model.isLocked();
    }

    @Override
    public boolean hasElement(int pageId) {
        // Looks the id up among the scene's models with findModel, not among its pages.
        return sceneManager.findModel(pageId) != null;
    }

    @Override
    public boolean isReady() {
        // Ready once the scene has at least one visible page.
        return getPageCount() > 0;
    }

    @Override
    public int getPageCount() {
        return sceneManager.countVisiblePages();
    }

    /**
     * Only the view's scene is drawn in a mode; headless, the recorder picks its own.
     */
    @Override
    public boolean setViewMode(ViewMode mode) {
        if (textureView == null) {
            return false;
        }
        // The mode is written into the view, and a frame is requested so that it is drawn with the
        // new mode.
        textureView.viewMode = mode;
        textureView.requestRender();
        return true;
    }

    /**
     * The page's models, AnimatedModel each, as the scene holds them (pending removals included).
     */
    @Override
    public ArrayList getPageLayers(int pageId) {
        return sceneManager.getChildren(pageId);
    }

    @Override
    public boolean setElementVisible(int elementId, boolean isVisible) {
        return sceneManager.setModelVisible(elementId, isVisible);
    }

    @Override
    public boolean setCurrent(int pageId, int animationCycle) {
        return false;
    }

    @Override
    public boolean isSelected(int itemPosition) {
        // itemPosition is matched against stored model ids, so it has to be a model id.
        return selectedIds.contains(itemPosition);
    }

    @Override
    public ElementInfo addElement(int type, int pageId, int textAlignment, String text, String fontPath, boolean isCropMode, Bitmap bitmap, float x, float y, float width, float height, int pageColor, int fontColor, int outlineColor, float shadow, float glow, boolean isColorMode, long timelinePointer) {
        return null;
    }

    /**
     * Ends the view's render thread, which releases its renderer; headless, the export owns the
     * scene.
     */
    @Override
    public void release() {
        if (textureView != null) {
            textureView.quitRenderThread();
        }
    }

    @Override
    public boolean setTextAlignment(int elementId, TextModel.TextAlignment textAlignment) {
        return sceneManager.setTextStyle(elementId, textAlignment);
    }

    @Override
    public boolean setElementScale(int elementId, float scale) {
        return false;
    }

    @Override
    public int getSelectedPage() {
        return selectedPage;
    }

    /**
     * A model of the scene joins the selection; position is not read.
     */
    @Override
    public boolean setElementSelected(int elementId, int position) {
        if (sceneManager.findModel(elementId) == null) {
            return false;
        }
        if (!selectedIds.contains(elementId)) {
            selectedIds.add(elementId);
        }
        return true;
    }

    @Override
    public boolean setTypeface(int elementId, Typeface typeface) {
        return sceneManager.setTypeface(elementId, typeface);
    }

    @Override
    public boolean setElementFlag(int pageId, int elementId, int loopCount, boolean isVisible) {
        return false;
    }

    @Override
    public boolean setPageOpacity(int pageId, float opacity) {
        return false;
    }

    /**
     * The bitmap becomes the page's background, placed whole as the export places one.
     */
    @Override
    public boolean setPageImage(int pageId, Bitmap bitmap, int textureId) {
        // textureId is not read.
        return sceneManager.setPageBackgroundBitmap(pageId, bitmap, 0, null, "bitmap", false, 0f, 0f, 1f, 1f, 1, 1);
    }

    @Override
    public PageData getPageState(int pageId) {
        // Answers null for an unknown page instead of asking the scene for a tree it does not
        // hold.
        return sceneManager.findPage(pageId) != null ? sceneManager.getModelTree(pageId) : null;
    }

    @Override
    public ArrayList findLayers(int pageId, int position, boolean includeHidden) {
        return null;
    }

    @Override
    public boolean setElementBitmap(int elementId, Bitmap bitmap, int textureId, float aspectRatio) {
        // The bitmap goes to the model through the scene; textureId and aspectRatio are not read.
        return sceneManager.setModelBitmap(elementId, bitmap);
    }

    @Override
    public boolean addBitmapElement(int Material, Bitmap texture, int pageColor, String text, String family, boolean italic, float width, float height, float padding, float viewportWidth, int fontColor, int outlineColor) {
        return false;
    }

    @Override
    public boolean setElementTexture(int position, int texture, int alpha, int blendMode, int layer) {
        return false;
    }

    @Override
    public View getView() {
        return textureView;
    }

    @Override
    public boolean setElementRotation(int elementId, float rotation) {
        float[] geometry = sceneManager.getModelGeometry(elementId);
        // Reads the model's current geometry and moves it in place with only the rotation, index
        // 4, replaced; every other value is passed back unchanged.
        return sceneManager.moveModel(elementId, geometry[0], geometry[1], geometry[2], geometry[3], rotation, geometry[7], geometry[8], true);
    }

    @Override
    public boolean setPageDuration(int pageId, float duration) {
        // Sets the duration of the page model through the scene's general model duration call.
        return sceneManager.setModelDuration(pageId, duration);
    }

    @Override
    public void onResume() {
        if (textureView != null) {
            textureView.resumeRendering();
        }
    }

    @Override
    public BitmapInfo getPageView(int pageId) {
        return sceneManager.getModelInfo(pageId);
    }

    @Override
    public boolean setLooping(boolean isChecked) {
        return false;
    }

    @Override
    public int getElementCount(int pageId) {
        ArrayList children = sceneManager.getChildren(pageId);
        return children != null ? children.size() : 0;
    }

    @Override
    public boolean setPageLoaded(int pageCount, boolean isLoaded) {
        return false;
    }

    @Override
    public boolean removeElementAt(int pageId, int position) {
        // position must lie inside the page's layer list, because ArrayList.get throws for any
        // index outside it. The model found there is removed by its id.
        return removeElement(((AnimatedModel) getPageLayers(pageId).get(position)).getModelId());
    }

    @Override
    public boolean setElementLayout(int elementId, int pageId, int left, int top, int right, int bottom, int width, int height, int flags) {
        return false;
    }

    @Override
    public boolean isTiming(int pageId) {
        return false;
    }

    @Override
    public float getPageDuration(int pageId) {
        // The page's duration as the scene reports it, which is the same value the watermark takes
        // for its own duration.
        return sceneManager.getModelHeightById(pageId);
    }

    @Override
    public float getElementAlpha(int elementId) {
        AnimatedModel model = sceneManager.findModel(elementId);
        // Turns the scene's 0 to 255 opacity back into 0 to 1, so 128 reads as about 0.502; a
        // missing model reads as 0, the same as a fully transparent one.
        return model != null ? model.getOpacity() / 255f : 0f;
    }

    @Override
    public boolean setTimelinePosition(float position) {
        if (textureView == null) {
            return false;
        }
        // Only the view keeps a rendering time; headless calls answer false and
        // getCurrentRenderingTime answers 0.
        textureView.setRenderingTime(position);
        return true;
    }

    @Override
    public boolean setPageTimeline(int pageId, int animationCycle, boolean isAnimated) {
        return false;
    }

    @Override
    public boolean setPageAnimation(int pageId, AnimationType animation, int duration, float speed) {
        // duration and speed go to the scene in the order the scene expects them.
        return sceneManager.setModelAnimation(pageId, animation, duration, speed);
    }

    @Override
    public boolean updateElementFlags(int elementId, int pageId, int flags, int start, int end, boolean isEnabled, boolean isVisible) {
        // The page views' hit test of an unselected model: the touch point and the view's size.
        AnimatedModel model = sceneManager.findModel(elementId);
        // A missing model never counts as hit.
        return model != null && model.hitTest(pageId, flags, start, end, isEnabled, isVisible);
    }

    @Override
    public float getPageScale(int pageId) {
        return 0f;
    }

    @Override
    public boolean hasPage(int position) {
        // getPageIdAt answers -1 when there is no page at a position, so -1 means there is none.
        return sceneManager.getPageIdAt(position) != -1;
    }

    @Override
    public PageData getCurrentState() {
        // Resolves the stored position to an id first, so a position with no page leads to
        // getPageState(-1).
        return getPageState(sceneManager.getPageIdAt(selectedPage));
    }

    /**
     * The text's measured size, as fractions of its page, from the origin.
     */
    @Override
    public RectF getTextBounds(int elementId, String text) {
        SizeF size = sceneManager.getTextSize(elementId, text);
        return size != null ? new RectF(0f, 0f, size.getWidth(), size.getHeight()) : null;
    }

    @Override
    public boolean setPageSelected(boolean isSelected, int position) {
        return false;
    }

    @Override
    public boolean updateElement(int elementId, int pageId, int type, float x, float y, float width, float height, float rotation, float scale, float alpha, int inAnimation, int outAnimation, int backgroundColor, boolean isColorMode, float offsetX, float offsetY, int flags, long timelinePointer) {
        return false;
    }

    @Override
    public boolean setPageDirty(int position, boolean direction) {
        return false;
    }

    @Override
    public boolean setElementText(int elementId, String text, PointF position, SizeF size) {
        // Sets the text and its position and size in a single scene call.
        return sceneManager.setTextContent(elementId, text, position, size);
    }

    @Override
    public boolean setElementGroup(int texture, int alpha) {
        return false;
    }

    @Override
    public boolean setElementInteractive(int elementId, int position, boolean isInteractive) {
        return false;
    }

    @Override
    public float getCurrentRenderingTime() {
        return textureView != null ? textureView.getRenderingTime() : 0f;
    }

    @Override
    public Bitmap getPageBitmap(int position) {
        // position is passed to the scene unchanged to fetch that page's thumbnail.
        return sceneManager.getThumbnail(position);
    }

    @Override
    public boolean setPageOrientation(int position, int orientation) {
        return false;
    }

    @Override
    public float[] getElementMatrix(int elementId) {
        return null;
    }

    @Override
    public void clearPage() {
        // Only the local selection is emptied; the scene's models stay as they are.
        selectedIds.clear();
    }

    @Override
    public boolean setPageMinOrientation(int position, int orientation) {
        return false;
    }

    @Override
    public boolean setElementLocked(int elementId, boolean isLocked) {
        // The lock lives in the scene model, which is what isLocked reads back.
        return sceneManager.setModelLocked(elementId, isLocked);
    }

    @Override
    public boolean setElementOrder(int pageId, int order) {
        return false;
    }

    @Override
    public boolean setElementPosition(int elementId, float x, float y) {
        float[] geometry = sceneManager.getModelGeometry(elementId);
        // Replaces the model's x and y, indexes 0 and 1, and keeps its size, rotation and the
        // values at 7 and 8.
        return sceneManager.moveModel(elementId, x, y, geometry[2], geometry[3], geometry[4], geometry[7], geometry[8], true);
    }

    @Override
    public boolean setElementAnimation(int elementId, AnimationType animation, int duration, float speed) {
        // Uses the same scene call as setPageAnimation, but with a model id.
        return sceneManager.setModelAnimation(elementId, animation, duration, speed);
    }

    @Override
    public boolean setElementIndex(int elementId, int loopCount, int index) {
        return false;
    }

    @Override
    public boolean setElementReference(int sourceId, int referenceId, int id) {
        return false;
    }

    @Override
    public boolean updateTextElement(int elementId, int pageId, int textAlignmentId, String text, Typeface typeface, int textColor, float outlineWidth, float shadow, TextModel.TextAlignment textAlignment, float x, float y, float width, int outlineColor, int shadowColor, float height, float rotation, float scale, float alpha, float startTime, float endTime, float inDuration, float outDuration, float glow, int inAnimation, int outAnimation, int backgroundColor, boolean isColorMode, float offsetX, float offsetY, int flags, long timelinePointer) {
        return false;
    }

    @Override
    public boolean setBitmapElement(int elementId, String text, String fontPath, boolean isCropMode, Bitmap bitmap, float x, float y, float width, float height, int pageColor, int fontColor, int outlineColor) {
        return false;
    }

    @Override
    public boolean setElementBounds(int elementId, int left, int top, int right, int bottom) {
        return false;
    }

    @Override
    public void setPlaybackSpeed(float speed) {
    }

    @Override
    public int getItemDuration(int pageId) {
        return 0;
    }

    @Override
    public ArrayList getSelectedElements() {
        // Returns a copy, so changing the returned list leaves the selection as it was.
        return new ArrayList<>(selectedIds);
    }

    @Override
    public boolean setElementEnabled(int elementId, boolean enabled) {
        return false;
    }

    @Override
    public boolean setPageScale(int pageId, float scale) {
        return false;
    }

    /**
     * The scene keeps no scale, so scale is not read.
     */
    @Override
    public boolean setElementGeometry(int elementId, float x, float y, float width, float height, float rotation, float scale, float alpha) {
        float[] geometry = sceneManager.getModelGeometry(elementId);
        // The move and the opacity are both needed for a true answer, and because of the short
        // circuit the opacity is only set after the move has succeeded. The model's values at
        // indexes 7 and 8 are kept.
        return sceneManager.moveModel(elementId, x, y, width, height, rotation, geometry[7], geometry[8], true)
                && setElementAlpha(elementId, alpha);
    }

    @Override
    public float getElementScale(int elementId) {
        return 0f;
    }

    @Override
    public boolean setElementTiming(int layerId, int position, int textureId, int width, int height, int depth, int color, float alpha, int index) {
        return false;
    }

    @Override
    public boolean setPageLoadState(int pageId, float x, float y, LoadState2 state) {
        return false;
    }

    @Override
    public boolean isPlaying() {
        // A headless presenter never reports that it is playing.
        return textureView != null && textureView.isPlaying();
    }

    @Override
    public ArrayList getElementList(int pageId) {
        return getPageLayers(pageId);
    }

    @Override
    public boolean setPageZoom(int pageId, float zoom, boolean isLoaded) {
        return false;
    }

    @Override
    public ArrayList getGroupList(int pageId) {
        // The same scene list getPageLayers and getElementList return.
        return sceneManager.getChildren(pageId);
    }

    @Override
    public boolean updateBitmapElement(int elementId, int pageId, int textAlignment, String text, String fontPath, boolean isCropMode, Bitmap bitmap, float x, float y, float width, float height, int pageColor, int fontColor, int outlineColor, float shadow, float glow, float rotation, float scale, float alpha, float startTime, float endTime, int inAnimation, int outAnimation, int backgroundColor, boolean isColorMode, float offsetX, float offsetY, int flags, long timelinePointer) {
        return false;
    }

    @Override
    public boolean isElementVisible(int elementId) {
        AnimatedModel model = sceneManager.findModel(elementId);
        return model != null && model.isVisible();
    }

    @Override
    public ElementInfo addTextElement(int type, int pageId, int textAlignmentId, String text, Typeface typeface, int textColor, float outlineWidth, float shadow, TextModel.TextAlignment textAlignment, float x, float y, float width, int outlineColor, int shadowColor, float height, float glow, int backgroundColor, float scale, float rotation, boolean isColorMode, long timelinePointer) {
        return null;
    }

    @Override
    public boolean removeElementLink(int sourceId, int Id) {
        return false;
    }

    @Override
    public boolean setElementDuration(int elementId, float duration, int flags) {
        AnimatedModel model = sceneManager.findModel(elementId);
        // The model keeps its current start time and only its duration changes; flags is not read.
        return model != null && sceneManager.setModelTiming(elementId, model.getStartTime(), duration);
    }

    @Override
    public int getPageIndex(int position) {
        // Answers the page id at that position, not an index, and -1 when there is none.
        return sceneManager.getPageIdAt(position);
    }

    @Override
    public boolean setParentImage(int pageId, Bitmap bitmap, int textureId) {
        // Puts the bitmap on the page model itself through setModelBitmap, whereas setPageImage
        // sets the page's background.
        return sceneManager.setModelBitmap(pageId, bitmap);
    }

    /**
     * Stops the view's playback; a load or resume starts drawing again.
     */
    @Override
    public void onPause() {
        if (textureView != null) {
            textureView.setPlaying(false);
        }
    }

    @Override
    public boolean isPageEmpty(int position) {
        // The position is resolved to a page id first, and a page with no children list counts as
        // empty.
        return getElementCount(sceneManager.getPageIdAt(position)) == 0;
    }

    @Override
    public boolean removeElement(int otherId) {
        // Passes the id to the scene's removal; the local selection is left unchanged.
        return sceneManager.removeModel(otherId);
    }

    @Override
    public PageData getPageDetails(int pageId) {
        return getPageState(pageId);
    }
}

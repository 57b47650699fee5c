package com.fennotro.openglpresenter.OpenGL.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;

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
 */
public class GLESPresenterView {
    private final Context context;
    private final boolean showWatermark;
    private final SceneManager sceneManager;
    private final ArrayList<Integer> pageIds = new ArrayList<>();
    private boolean watermarked = false;

    /**
     * The scene takes the ratio rows by columns. A headless build has no callback to tell and
     * nothing to edit, so the export passes null and false.
     */
    public GLESPresenterView(Context context, EditorCallback callback, int rows, int columns, boolean editable, boolean showWatermark) {
        this.context = context;
        this.showWatermark = showWatermark;
        sceneManager = new SceneManager(context, rows, columns);
    }

    /**
     * Adds a page filling the scene, after the pages already added.
     */
    public boolean duplicateModel(int pageId, float duration, int pageFlags) {
        boolean added = sceneManager.addPage(pageId, 0, 0, 1, 1, 0, duration, pageFlags, true);
        if (added) {
            pageIds.add(pageId);
        }
        return added;
    }

    public boolean setModelBitmap(int pageId, Bitmap overlay, int overlayMode) {
        return sceneManager.setPageBackgroundBitmapOverlay(pageId, overlay, overlayMode);
    }

    public boolean setModelCrop(int pageId, int red, int green, int blue, int alpha) {
        return sceneManager.setPageBorder(pageId, red, green, blue, alpha);
    }

    public boolean setModelTransform(int pageId, int startRed, int startGreen, int startBlue, int endRed, int endGreen, int endBlue, int angle, int blur) {
        return sceneManager.setPageGradientScaled(pageId, startRed, startGreen, startBlue, endRed, endGreen, endBlue, angle, blur);
    }

    public boolean setModelRadialGradient(int pageId, int startRed, int startGreen, int startBlue, int endRed, int endGreen, int endBlue, float radius, int blur) {
        return sceneManager.setPageGradient(pageId, startRed, startGreen, startBlue, endRed, endGreen, endBlue, radius, blur);
    }

    public boolean setPlaceholderBitmap(int pageId, Bitmap bitmap, int blur) {
        return sceneManager.setPageBackgroundBitmap(pageId, bitmap, blur, null, "bitmap", false, 0f, 0f, 1f, 1f, 1, 1);
    }

    public boolean setModelTexture(int pageId, Bitmap bitmap, int blur, float tileScale) {
        return sceneManager.setPageBackgroundTile(pageId, bitmap, blur, tileScale);
    }

    public boolean updateModelImage(int pageId, Bitmap bitmap, int blur, String path, String source, boolean isImageSource, float cropX, float cropY, float cropWidth, float cropHeight, int repeatX, int repeatY) {
        return sceneManager.setPageBackgroundBitmap(pageId, bitmap, blur, path, source, isImageSource, cropX, cropY, cropWidth, cropHeight, repeatX, repeatY);
    }

    public boolean addParentModel(int pageId, int modelId, int parentId, float centerX, float centerY, float width, float height, float rotation, float prevWidth, float prevHeight, int opacity, int flipX, int flipY, boolean effect, float startTime, float duration, int index, long timelinePointer) {
        return sceneManager.addParentModel(modelId, parentId, pageId, centerX - width / 2f, centerY - height / 2f, width, height, rotation, prevWidth, prevHeight, opacity, flipX, flipY, effect, startTime, duration, index);
    }

    /**
     * The source image is placed whole in the model's frame, so the repeat counts are not used.
     */
    public boolean addImageModelAnimated(int pageId, int modelId, int parentId, String path, String source, boolean isImageSource, Bitmap bitmap, float cropX, float cropY, float cropWidth, float cropHeight, int filterMode, int repeatX, int repeatY, float centerX, float centerY, float width, float height, float rotation, float prevWidth, float prevHeight, int opacity, int flipX, int flipY, boolean effect, float startTime, float duration, int index, long timelinePointer) {
        return sceneManager.addImageModel(ModelType.IMAGE, modelId, parentId, pageId, path, source, isImageSource, bitmap, cropX, cropY, cropWidth, cropHeight, filterMode, centerX - width / 2f, centerY - height / 2f, width, height, rotation, prevWidth, prevHeight, opacity, flipX, flipY, effect, startTime, duration, index);
    }

    public boolean addTextModel(int pageId, int modelId, int parentId, String text, Typeface typeface, int textColor, float spacingMultiplier, float letterSpacing, TextModel.TextAlignment alignment, float shadowDx, float shadowDy, float shadowRadius, int shadowColor, int shadowOpacity, int paddingX, int paddingY, float centerX, float centerY, float width, float height, float rotation, float prevWidth, float prevHeight, int opacity, int flipX, int flipY, boolean effect, float startTime, float duration, int index, long timelinePointer) {
        return sceneManager.addTextModel(modelId, parentId, pageId, text, typeface, textColor, spacingMultiplier, letterSpacing, alignment, shadowDx, shadowDy, shadowRadius, shadowColor, shadowOpacity, paddingX, paddingY, centerX - width / 2f, centerY - height / 2f, width, height, rotation, prevWidth, prevHeight, opacity, flipX, flipY, effect, startTime, duration, index, false);
    }

    public boolean setModelSpacing(int modelId, int red, int green, int blue, int alpha) {
        return sceneManager.setTextPadding(modelId, red, green, blue, alpha);
    }

    public boolean setModelAnimation(int modelId, AnimationType animationType, int animationId, float duration) {
        return sceneManager.setModelAnimation(modelId, animationType, animationId, duration);
    }

    public boolean isModelOnPage(int modelId, int hue) {
        return sceneManager.setImageHue(modelId, hue);
    }

    public boolean setModelBounds(int modelId, int red, int green, int blue) {
        return sceneManager.setImageColorFilter(modelId, red, green, blue);
    }

    public SceneManager getTimeline() {
        if (showWatermark && !watermarked) {
            watermarked = true;
            Bitmap watermark = BitmapFactory.decodeResource(context.getResources(), DrawableIds.watermark);
            if (watermark != null) {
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
        float[] pageRect = sceneManager.getModelRectInParent(pageId);
        float pageWidth = pageRect[2];
        float pageHeight = pageRect[3];
        float width = 0.25f * pageWidth;
        float height = watermark.getHeight() * width / watermark.getWidth() / pageHeight;
        ArrayList children = sceneManager.getChildren(pageId);
        int index = children != null ? children.size() : 0;
        return sceneManager.addImageModel(ModelType.WATERMARK, -1, pageId, pageId, "", "bitmap", false, watermark,
                0f, 0f, 1f, 1f, 0, 0.75f, 1.0f - height, width / pageWidth, height,
                0f, 0.25f, 0.10f, 255, 0, 0, true, 0.0f, sceneManager.getModelHeightById(pageId), index);
    }
}

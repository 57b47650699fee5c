/*
 * Callbacks a host receives from the preview. In GLPreviewTextureView's handler,
 * onRenderTimeChanged follows each playback step, and onViewModeChanged reports EDIT or
 * FULL_PREVIEW_PAUSED on the handler's looper.
 */
package com.fennotro.openglpresenter.OpenGL.View;

import android.graphics.Bitmap;

public interface PreviewListener {
    void onRenderTimeChanged(float time);

    void onLayerValueChanged(int layerIndex, float value);

    void onParentImageChanged(int layerIndex, Bitmap bitmap);

    void onViewModeChanged(ViewMode mode);

    void onPageImageChanged(int pageIndex, Bitmap bitmap);

    void onRecordingStateChanged(boolean isRecording);

    void onTextModelFontSizeChanged(int layerIndex,int value);

    void onLayerParamsChanged(int layerIndex, float value1, float value2, float value3, float value4, float value5, float value6, float value7, float value8, float value9, float value10, float value11, float value12, float value13, float value14);

    void onTemplateImageChanged(Bitmap bitmap, int status, float time);
}

/*
 * Declares the callbacks a model's view uses to report clicks, selection, removal, changes,
 * locking and geometry to its editor. All but the two pending-id calls identify the model by its
 * integer id.
 */
package com.fennotro.openglpresenter.OpenGL.View;

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;

/**
 * What a ModelControlView tells its editor, PageControllerView, about its own model.
 */
interface ModelListener {
    boolean setPageLocked(boolean flag, int modelId);
    void onBlockChanged(int modelId);
    void onItemClicked(int modelId);
    /**
     * Passes translation, scale, skew and rotation, then a velocity for each of those seven
     * values, plus whether the change is animated and whether it comes from an undo.
     */
    void onItemTransform(int modelId, float translationX, float translationY, float scaleX, float scaleY, float skewX, float skewY, float rotation, float velocityX, float velocityY, float velocityScaleX, float velocityScaleY, float velocitySkewX, float velocitySkewY, float velocityRotation, boolean isAnimated, boolean inUndo);
    /**
     * Carries the same fourteen geometry and velocity values as onItemTransform, with a single
     * updated flag in place of the animation and undo flags.
     */
    void notifyLayout(int modelId, float translationX, float translationY, float scaleX, float scaleY, float skewX, float skewY, float rotation, float velocityX, float velocityY, float velocityScaleX, float velocityScaleY, float velocitySkewX, float velocitySkewY, float velocityRotation, boolean updated);
    /**
     * Unlike most callbacks here, these two take a view id, not a model id.
     */
    boolean setPendingId(int viewId);
    boolean clearPendingId(int viewId);
    void onItemSelected(int modelId, ModelType modelType, boolean isSelected);
    void onModelRemovedNotify(int modelId, ModelType modelType, boolean isSelected);
    void onItemRemoved(int modelId, ModelType modelType);
    void onItemChanged(int modelId, boolean animateToDefault);
    void onItemStatus(int modelId, boolean active);
    void onItemToggled(int modelId, boolean active);
    void onParentTouchStarted(int modelId);
}

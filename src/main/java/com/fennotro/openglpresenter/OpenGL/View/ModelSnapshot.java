package com.fennotro.openglpresenter.OpenGL.View;

/**
 * A model's place in the tree and its geometry, as SceneManager.saveModelState records it: the
 * plain fields hold the state before a change, the prev* fields the state after it.
 */
public class ModelSnapshot {
    public int modelId;
    public int parentId;
    public float centerX;
    public float centerY;
    public float width;
    public float height;
    public float rotation;
    public float flipX;
    public float flipY;
    public int index;
    public float startTime;
    public float duration;
    public int prevParentId;
    public float prevCenterX;
    public float prevCenterY;
    public float prevWidth;
    public float prevHeight;
    public float prevRotation;
    public float prevFlipX;
    public float prevFlipY;
    public int prevIndex;
    public float prevStartTime;
    public float prevDuration;
}

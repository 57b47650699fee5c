package com.fennotro.openglpresenter.OpenGL.Models;

/**
 * One model's geometry before and after a move or resize, centers instead of corners.
 */
public class ModelChange {
    public int modelId;
    public float oldCenterX;
    public float oldCenterY;
    public float oldWidth;
    public float oldHeight;
    public float oldRotation;
    public float oldPivotX;
    public float oldPivotY;
    public float newCenterX;
    public float newCenterY;
    public float newWidth;
    public float newHeight;
    public float newRotation;
    public float newPivotX;
    public float newPivotY;
}

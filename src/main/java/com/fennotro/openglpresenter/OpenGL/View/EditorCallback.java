/*
 * Callback contract through which an editor reports zoom and text changes, sets layer alpha, and
 * asks about a layer's lock, visibility and edit rights.
 */
package com.fennotro.openglpresenter.OpenGL.View;

public interface EditorCallback {
    public void setZoom(float zoom);
    public boolean setLayerAlpha(int layer, float alpha);
    public boolean isLayerLocked(int layer);
    public boolean isLayerVisible(int layer);
    public boolean canEditLayer(int layer);
    public void onAttachedToWindow();
    public void onTextChanged(String text);

}

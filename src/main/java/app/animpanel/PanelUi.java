/*
 * Calls the presenter makes on the panel view to set lock, mode, slider value, selections and
 * enabled state.
 */
package app.animpanel;

interface PanelUi {
    void setPanelEnabled(boolean enabled);

    void setLocked(boolean locked);

    void setMode(AnimationMode mode);

    void setValue(float value);

    void updateIndices(AnimationMode mode, int[] indices, boolean shouldDraw);
}

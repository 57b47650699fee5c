/*
 * Receives the text background panel's events: opacity changes with their drag state, and color
 * changes, selections and adjustments from the picker.
 */
package app.veldevel;

import app.timeline2.DragState;

public interface VeldeVelPresenterListener {
    void onTextBgOpacityChanged(int opacity, DragState dragState);

    void onColorChanged(int color);

    void onColorSelected(int color);

    void onColorAdjusting(int itemSource, int progress);

    void onColorAdjusted(int itemSource, int progress);
}

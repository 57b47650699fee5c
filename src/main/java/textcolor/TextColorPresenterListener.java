/*
 * Receives panel changes: alpha, a selected color with its drag state, opacity, and shadow values.
 */
package textcolor;

import app.timeline2.DragState;

public interface TextColorPresenterListener {
    void onAlphaChanged(int type, int value);

    void onColorSelected(int value, DragState dragState);

    void onOpacityChanged(int value);

    void onShadowChanged(int type, int value);
}

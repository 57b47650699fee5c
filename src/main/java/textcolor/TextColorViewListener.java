/*
 * Receives a selected value together with the drag state that produced it.
 */
package textcolor;

import app.timeline2.DragState;

public interface TextColorViewListener {
    void onColorSelected(int value, DragState dragState);
}

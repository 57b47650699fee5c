/*
 * Declares one callback for text background opacity changes, with the slider's DragState.
 */
package app.veldevel;

import app.timeline2.DragState;

public interface VeldeVelLayoutListener {
    void onTextBgOpacityChanged(int opacity, DragState dragState);
}

/*
 * Receives the scroll position in seconds and the positions captured by either button.
 */
package app.sollevia;

import app.timeline2.DragState;

public interface SolleViaListener {
    void onScrollChanged(float newSeconds, DragState dragState, boolean resetThumb);
    void onLeftChanged(float leftProgress);
    void onRightChanged(float rightProgress);
}

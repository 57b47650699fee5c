/*
 * Callbacks the overlay page view sends its owner: close, apply, opacity drags and item taps.
 */
package app.overlay;

import app.timeline2.DragState;

interface OverlayPagesListener {
    void onCloseClicked();

    void onApplyClicked();

    void onOpacityChanged(float value, DragState dragState);

    void onOverlayItemClicked(int position);
}

/*
 * Events the presenter passes to its owner, each tagged with the current animation mode.
 */
package app.animpanel;

import app.timeline2.DragState;

public interface PresenterListener {

    void onOptionSelected(AnimationMode mode, int index);
    void onValueDragged(AnimationMode mode, float value, DragState state);
}

/*
 * Events the panel view sends to its presenter: an index chosen, a slider drag, or a mode button
 * pressed.
 */
package app.animpanel;

import app.timeline2.DragState;

interface PanelViewListener {
    void onIndexSelected(int i);

    void onValueChanged(float value, DragState dragState);

    void onModeChanged(AnimationMode animationMode);
}

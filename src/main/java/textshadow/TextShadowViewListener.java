package textshadow;

import app.timeline2.DragState;

/**
 * This Listener interface is notified by {@link TextShadowView}
 * This interface defines the callbacks when the slider is updated
 */
public interface TextShadowViewListener {
    /**
     * Called on each slider change with the raw value and drag phase.
     */
    void onSliderChanged(float sliderValue, DragState dragState);
}

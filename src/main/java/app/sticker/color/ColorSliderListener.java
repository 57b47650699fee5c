package app.sticker.color;

import app.timeline2.DragState;

/**
 * interface providing slider change events for hue and opacity changes
 */
public interface ColorSliderListener {

    /**
     * method to get the changed opacity slider value and send it to further presenter layers
     */
    public void onOpacityProgress(float value, DragState dragState);

    /**
     * method to get the changed hue slider value and send it to further presenter layers
     */
    public void onHueProgress(float value, DragState dragState);
}

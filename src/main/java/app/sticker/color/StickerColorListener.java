package app.sticker.color;

import app.timeline2.DragState;

/**
 * receives the events of the sticker color panel
 */

public interface StickerColorListener {

    // methods to get the opacity and hue values while seekbar changes
    void onOpacityProgress(int progress, DragState dragState);
    /**
     * Hue and opacity arrive already rounded from the slider floats.
     */
    void onHueProgress(int progress, DragState dragState);

    // three methods to get values while color picker progress changes by user
    void onBrightnessChanged(int brightness);
    /**
     * Picker values arrive as given, without the picker's color.
     */
    void onSaturationChanged(int saturation);
    void onAlphaChanged(int alpha);

    // method to get the cancellation event of the color picker
    void onCancel();
}

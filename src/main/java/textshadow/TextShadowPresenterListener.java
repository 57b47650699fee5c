package textshadow;

import app.timeline2.DragState;

/**
 * Callbacks sent by {@link TextShadowPresenter} when shadow colors / opacity are updated
 * or when the slider is updated
 */
public interface TextShadowPresenterListener {
    /**
     * @param colorCategory the color category
     * @param color         the selected color for the current shadow
     */
    void onColorChanged(int colorCategory, int color);

    /**
     * @param colorCategory the color category
     * @param alpha         the selected opacity for the current shadow
     */
    void onAlphaChanged(int colorCategory, int alpha);

    /**
     * Raw slider value and drag phase, forwarded unchanged from the radius slider.
     */
    void onSliderChanged(float progress, DragState dragState);

    /**
     * Fed from the palette's progress callback with its second argument.
     */
    void onProgressChanged(int progress);
}

package app.sticker.color;

import android.view.View;

import java.util.ArrayList;

/**
 * contains all behaviours followed by the presenter layer working with this view
 */

public interface StickerColorView {

    /**
     * method to initialize and bind our panels with the given values
     */
    void bind(ArrayList colors, int selectedColor, float hueProgress, float opacity, boolean showFirstPanel, boolean showSecondPanel);

    /**
     * method to get the view containing our main panel layout for sticker logic
     */
    View getView();

    /**
     * method to set the passed hue progress value on our seekbar which represents it
     */
    void setHue(float progress);

    /**
     * method to set the passed opacity progress value on our seekbar which represents it
     */
    void setOpacity(float progress);

    /**
     * method to set the selected color of the color picker
     */
    void setSelectedColor(int selectedColor);
}

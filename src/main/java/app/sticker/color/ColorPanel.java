package app.sticker.color;

import android.view.View;

/**
 * contains all behaviour of the sticker color panel
 */

public interface ColorPanel {

    /**
     * interface method to add the picker view to the picker container
     */
    public void addPickerView(View view);

    /**
     * interface method to set visibility of our first panel
     */
    public void setFirstPanelVisible(boolean visible);

    /**
     * interface method to set visibility of our second panel
     */
    public void setSecondPanelVisible(boolean visible);

    /**
     * interface method to set the hue progress by giving progress value on our hue seek as well as the text attached to it
     * separately
     */
    public void setHue(float progress);

    /**
     * interface method to set the opacity progress by giving progress value on our seek as well as the text attached to it
     * separately
     */
    public void setOpacity(float progress);
}

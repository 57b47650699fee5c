package app.ui.fontpicker;

import android.view.View;

/**
 * FontSelectorView Interface.
 */

public interface FontSelectorView {

    //-- Public instance methods

    /**
     * Scrolls to that font but does not fire the font chosen callback.
     * @param fontName The name of the font to select.
     */
    void selectFont(String fontName);

    /**
     * Scrolls to that font but does not fire the font chosen callback.
     * @param fontName The name of the font to select.
     */
    void setSelectedFont(String fontName);

    /**
     * Get the raw view.
     * @return The view.
     */
    View getView();
}

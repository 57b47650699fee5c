package app.ui.fontpicker;

/**
 * Font Change Listener.
 */

public interface FontChangeListener {

    //-- Public instance methods

    /**
     * Font chosen, this is called when an item is clicked.
     *
     * @param fontName The font name that was selected.
     */
    void onFontChosen(String fontName);
}

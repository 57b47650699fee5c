package app.ui.fontpicker;

/**
 * Font Item Listener.
 */

interface FontItemListener {

    //-- Public instance methods

    void onFontItemClicked(int position);
}

package app.ui.fontpicker;

/**
 * Font List Control.
 */

interface FontListControl {

    //-- Public instance methods

    /**
     * Scrolls to a particular position (if needed), this does not fire the onItemClick callback.
     * @param position   The position to show in the list view.
     */
    void scrollToPosition(int position);

    /**
     * The index is an adapter position and is not range-checked here.
     */
    void refreshItem(int index);
}

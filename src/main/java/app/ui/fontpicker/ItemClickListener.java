package app.ui.fontpicker;

/**
 * Font Item Touch Listener.
 */

interface ItemClickListener {

    /**
     * The position is the holder's layout position, counted from 0.
     */
    void onItemClick(int position);
}

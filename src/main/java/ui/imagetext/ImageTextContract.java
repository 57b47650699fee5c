/*
 * Declares what one image-text cell's presenter does: bind takes a MediaItem, the on methods take
 * taps and lifecycle events, and getView and getId expose the cell. The four nested listeners
 * report back by item position, so the list that owns the cells can tell which one acted.
 */
package ui.imagetext;

import android.view.View;

import app.editor.MediaItem;

/**
 * The presenter behind one ImageTextView cell, and the listeners it reports to by item position.
 */
public interface ImageTextContract {

    interface ItemCheckListener {
        void onItemChecked(int position, boolean checked);
    }

    interface ItemClickListener {
        void onItemClicked(int position, boolean selected);
    }

    interface ItemLongClickListener {
        void onItemLongClicked(int position);
    }

    interface ItemActionListener {
        void onItemAction(int position);
    }

    void bind(MediaItem data);

    int getId();

    View getView();

    void onItemClick();

    void onSelect();

    void onActionClick();

    void onActionRelease();

    void onButtonClick();

    void onVisibilityChanged(boolean visible);

    void onAttach();

    void onDetach();

    void onPause();

    void onResume();
}

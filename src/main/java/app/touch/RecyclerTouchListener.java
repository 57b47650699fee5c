package app.touch;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A touch listener a list view takes through addItemTouchListener.
 */
public interface RecyclerTouchListener extends RecyclerView.OnItemTouchListener {
}

/*
 * Declares the contract a presenter fulfils for the image-text list. PresenterAdapter forwards
 * item count, view holder creation, binding, attach and detach, and drag moves and removals to it.
 * ImageTextRecyclerView passes its measured size through updateSize. The nested listener
 * interfaces declare no methods, and ItemCallback reports a single position.
 */
package app.imagetext;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public interface ImageTextRecyclerPresenter {

    View getHeaderView();

    int getItemCount();

    void bindViewHolder(RecyclerView.ViewHolder holder, int position);

    RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);

    void attachViewHolder(RecyclerView.ViewHolder holder);

    void detachViewHolder(RecyclerView.ViewHolder holder);

    void setItems(ArrayList array);

    void updateSize(int width, int height);

    void removeItem(int pos);

    void moveItem(int draggedPos, int targetPos);

    interface StateListener {

    }

    interface ScrollListener {

    }

    interface ActionListener {

    }

    interface ChangeListener {

    }

    interface ClickListener {

    }

    interface TouchListener {

    }

    interface LayoutListener {

    }

    interface DrawListener {

    }


    interface ItemCallback {

        void notifyPosition(int pos);
    }
}

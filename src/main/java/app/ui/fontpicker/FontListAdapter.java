/*
 * Feeds rows to a font picker list: each row shows a font's display name in that font's own
 * typeface, and the selected row gets a check icon and highlight colors. The adapter holds its
 * context, data source and click listener only weakly, reads every value from the data source at
 * bind time, and reports taps by row position. Once the data source has been collected, it reports
 * zero items and binds nothing.
 */
package app.ui.fontpicker;

import app.file.ColorIds;
import app.file.LayoutIds;
import app.file.ViewIds2;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * Font List Adapter.
 */

class FontListAdapter extends RecyclerView.Adapter {

    //-- Members

    private final WeakReference<ItemClickListener> listenerRef;
    /**
     * Held weakly, so the adapter never keeps the context alive; every color lookup below is
     * skipped once the context is gone.
     */
    private final WeakReference<Context> contextRef;
    /**
     * Held weakly too; the presenter keeps the real data source, so if the presenter is collected,
     * getItemCount drops to zero.
     */
    private final WeakReference<FontDataSource> dataSourceRef;

    //-- Constructor

    public FontListAdapter(@NonNull final Context context, @NonNull final FontDataSource fontDataSource, @Nullable final ItemClickListener listener) {
        contextRef = new WeakReference<>(context);
        dataSourceRef = new WeakReference<>(fontDataSource);
        listenerRef = new WeakReference<>(listener);
    }

    //-- Inner class

    public class FontViewHolder extends RecyclerView.ViewHolder {

        //-- Members

        private final TextView nameLabel;
        private final ImageView checkIcon;
        private final View container;

        //-- Constructor

        public FontViewHolder(@NonNull final View itemView) {
            super(itemView);

            this.container = itemView.findViewById(ViewIds2.fontItemContainer);

            this.nameLabel = itemView.findViewById(ViewIds2.fontNameText);
            this.checkIcon = itemView.findViewById(ViewIds2.fontCheckIcon);
            if (contextRef.get() != null) {
                // The check icon is tinted only once, at holder creation; later binds just toggle
                // its visibility.
                checkIcon.setColorFilter(ContextCompat.getColor(contextRef.get(), ColorIds.colorIdL));
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listenerRef != null && listenerRef.get() != null) {
                        // The position is read at tap time, so it reflects the current layout
                        // rather than the position this holder was last bound to.
                        int position = getLayoutPosition();
                        listenerRef.get().onItemClick(position);
                    }
                }
            });
        }

        //-- Public instance methods

        public void setSelectedState(boolean selected) {
            // Both branches set icon visibility, text color and background, because a recycled
            // holder would otherwise keep the previous row's look: a row once shown as selected
            // and reused for an unselected font must lose its check and highlight.
            if (selected) {
                checkIcon.setVisibility(View.VISIBLE);
                if (contextRef != null && contextRef.get() != null) {
                    nameLabel.setTextColor(contextRef.get().getResources().getColor(ColorIds.colorIdL));
                    container.setBackgroundResource(ColorIds.colorIdM);
                }
            } else {
                checkIcon.setVisibility(View.GONE);
                if (contextRef != null && contextRef.get() != null) {
                    nameLabel.setTextColor(contextRef.get().getResources().getColor(ColorIds.colorIdF));
                    // Resource 0 removes the background, undoing the highlight set by the selected
                    // branch.
                    container.setBackgroundResource(0);
                }
            }
        }

        public void setName(String name) {
            nameLabel.setText(name);
        }

        public void bindTypeface(Typeface typeface) {
            nameLabel.setTypeface(typeface);
        }
    }

    //-- Public instance methods

    public void bindItem(@NonNull final FontViewHolder holder, final int position) {
        // Name, typeface and selection are all read fresh on each bind, so after notifyItemChanged
        // a row shows the data source's current state.
        if (dataSourceRef.get() != null) {
            holder.setName(dataSourceRef.get().getFontName(position));
            holder.bindTypeface(dataSourceRef.get().getTypeface(position));
            // Selection is a plain position match: with a selected index of 2, only row 2 gets the
            // check. The presenter returns -1 when no font key matches, and then no row is
            // selected.
            holder.setSelectedState(position == dataSourceRef.get().getSelectedIndex());
        }
    }


    //-- Life cycle

    @NonNull
    @Override
    public FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (dataSourceRef.get() != null) {
            final LayoutInflater inflater = LayoutInflater.from(contextRef.get());
            final View view = inflater.inflate(LayoutIds.fontItemLayout, parent, false);
            return new FontViewHolder(view);
        }
        return new FontViewHolder(null);
    }

    @Override
    public int getItemCount() {
        if (dataSourceRef.get() != null) {
            return dataSourceRef.get().getCount();
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only builds FontViewHolder instances.
        bindItem((FontViewHolder) holder, position);
    }
}

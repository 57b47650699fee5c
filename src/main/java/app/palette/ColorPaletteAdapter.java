/*
 * Binds each position of the ColorAdapter to a plain View filled with that colour. The view is
 * marked selected when its position equals the adapter's default index. The swatch size arrives
 * through onRangeInserted, and a non-zero size rebinds every item. Taps go through SwatchHolder to
 * the PaletteClickListener with the current adapter position.
 */
package app.palette;

import adapter.base.RangeAdapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of colour swatches over a ColorAdapter, sized by the LinearHorizontalRecycler holding it.
 * The swatch at the adapter's default index is the selected one; a tap goes to the
 * PaletteClickListener with its position.
 */
public class ColorPaletteAdapter extends RangeAdapter {
    private final ColorAdapter colors;
    private final PaletteClickListener listener;
    /**
     * Until a size arrives, swatches are laid out with WRAP_CONTENT for both width and height.
     */
    private int itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public ColorPaletteAdapter(ColorAdapter colors, PaletteClickListener listener) {
        this.colors = colors;
        this.listener = listener;
    }

    @Override
    public void onRangeInserted(int width, int height) {
        itemWidth = width;
        itemHeight = height;
        // A zero width or height is stored but does not trigger a rebind. The next bind for any
        // other reason will still use that stored size.
        if (width != 0 && height != 0) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // The count is read from the ColorAdapter on every call, so changes to its data show after
        // a notify.
        return colors.getCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The swatch is a bare View whose only content is the background colour set in
        // onBindViewHolder.
        return new SwatchHolder(new View(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View swatch = holder.itemView;
        swatch.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemHeight));
        swatch.setBackgroundColor(colors.getColor(position));
        // The selection is recomputed on every bind from getDefaultIndex. An index of -1 leaves
        // every swatch unselected.
        swatch.setSelected(position == colors.getDefaultIndex());
    }

    private class SwatchHolder extends RecyclerView.ViewHolder {
        SwatchHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens. NO_POSITION, which occurs while
                    // the item is being removed or before it is laid out, is ignored.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onPaletteColorClick(position);
                    }
                }
            });
        }
    }
}

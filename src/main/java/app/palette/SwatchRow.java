/*
 * Owns a colour list, a LinearHorizontalRecycler and a ColorPaletteAdapter. The adapter reads that
 * list and the selected colour live through an anonymous ColorAdapter. showColors and
 * setSelectedColor change this state and rebind the whole row. A tap selects the tapped colour,
 * then calls the subclass's onSwatchTapped with its position and value.
 */
package app.palette;

import android.content.Context;
import android.view.View;

import com.fennotro.openglpresenter.views.LinearHorizontalRecycler;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of colour swatches in a LinearHorizontalRecycler; a tapped swatch becomes the selected
 * colour and is handed to onSwatchTapped. The editor's colour palettes (panel and pagesbg) are one.
 */
public abstract class SwatchRow {
    protected final ArrayList<Integer> colors = new ArrayList<>();
    protected final LinearHorizontalRecycler recycler;
    protected final ColorPaletteAdapter adapter;
    private int selectedColor;

    protected SwatchRow(Context context) {
        recycler = new LinearHorizontalRecycler(context, null);
        // The anonymous ColorAdapter reads the colors list and selectedColor at each call, so it
        // needs no copy of the data.
        adapter = new ColorPaletteAdapter(new ColorAdapter() {
            @Override
            public int getCount() {
                return colors.size();
            }

            @Override
            public int getDefaultIndex() {
                // indexOf matches by colour value. If the selected colour is absent, the result is
                // -1 and nothing is shown selected. If the colour appears twice, only its first
                // position is marked.
                return colors.indexOf(selectedColor);
            }

            @Override
            public int getColor(int position) {
                return colors.get(position);
            }
        }, new PaletteClickListener() {
            @Override
            public void onPaletteColorClick(int position) {
                // selectedColor is updated before the subclass hook runs, so onSwatchTapped sees
                // the new selection.
                setSelectedColor(colors.get(position));
                onSwatchTapped(position, colors.get(position));
            }
        });
        recycler.setupAdapter(adapter);
    }

    protected abstract void onSwatchTapped(int position, int color);

    /** Shows colorList with selectedColor selected. */
    protected void showColors(int selectedColor, List<Integer> colorList) {
        // The list is replaced in place because the adapter's ColorAdapter keeps reading this same
        // ArrayList.
        colors.clear();
        colors.addAll(colorList);
        this.selectedColor = selectedColor;
        adapter.notifyDataSetChanged();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        // Every selection change rebinds all swatches, because the selected mark depends on the
        // colour value and not on a stored position.
        adapter.notifyDataSetChanged();
    }

    public View getView() {
        return recycler;
    }
}

package pagesbg;

import app.palette.SwatchRow;

import android.content.Context;

import java.util.ArrayList;

/**
 * A row of colour swatches; a tapped swatch becomes the selected colour and is reported through
 * PagesBgPanelEvents.onColorChanged(position, colour) and onItemSwapped(position, colour).
 */
public class PagesBgPanelViewImpl extends SwatchRow implements PagesBgPanelView {
    private final PagesBgPanelEvents events;

    public PagesBgPanelViewImpl(Context context, PagesBgPanelEvents events) {
        super(context);
        this.events = events;
    }

    @Override
    protected void onSwatchTapped(int position, int color) {
        events.onColorChanged(position, color);
        events.onItemSwapped(position, color);
    }

    @Override
    public void updateColors(int selectedColor, ArrayList colorList, int unused) {
        showColors(selectedColor, colorList);
    }

    @Override
    public void setItems(int position, ArrayList colorList, int selectedPage) {
        colors.clear();
        colors.addAll(colorList);
        adapter.notifyDataSetChanged();
        recycler.scrollToPosition(position);
    }
}

package panel;

import app.palette.SwatchRow;

import android.content.Context;

import java.util.ArrayList;

/**
 * A row of colour swatches; a tapped swatch becomes the selected colour and is reported through
 * PagesBgPanelEvents.onShadowChanged(position, colour).
 */
public class PagesBgPanelViewImpl extends SwatchRow implements PagesBgPanelView {
    private final PagesBgPanelEvents events;

    public PagesBgPanelViewImpl(Context context, PagesBgPanelEvents events) {
        super(context);
        this.events = events;
    }

    @Override
    protected void onSwatchTapped(int position, int color) {
        events.onShadowChanged(position, color);
    }

    @Override
    public void setColors(int selectedColor, ArrayList<Integer> colors, int unused) {
        showColors(selectedColor, colors);
    }
}

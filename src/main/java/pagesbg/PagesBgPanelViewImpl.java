package pagesbg;

import app.palette.ColorAdapter;
import app.palette.ColorPaletteAdapter;
import app.palette.PaletteClickListener;

import android.content.Context;
import android.view.View;

import com.fennotro.openglpresenter.views.LinearHorizontalRecycler;

import java.util.ArrayList;

/**
 * A row of colour swatches; a tapped swatch becomes the selected colour and is reported through
 * PagesBgPanelEvents.onColorChanged(position, colour) and onItemSwapped(position, colour).
 */
public class PagesBgPanelViewImpl implements PagesBgPanelView {
    private final ArrayList<Integer> colors = new ArrayList<>();
    private final PagesBgPanelEvents events;
    private final LinearHorizontalRecycler recycler;
    private final ColorPaletteAdapter adapter;
    private int selectedColor;

    public PagesBgPanelViewImpl(Context context, PagesBgPanelEvents events) {
        this.events = events;
        recycler = new LinearHorizontalRecycler(context, null);
        adapter = new ColorPaletteAdapter(new ColorAdapter() {
            @Override
            public int getCount() {
                return colors.size();
            }

            @Override
            public int getDefaultIndex() {
                return colors.indexOf(selectedColor);
            }

            @Override
            public int getColor(int position) {
                return colors.get(position);
            }
        }, new PaletteClickListener() {
            @Override
            public void onPaletteColorClick(int position) {
                setSelectedColor(colors.get(position));
                PagesBgPanelViewImpl.this.events.onColorChanged(position, colors.get(position));
                PagesBgPanelViewImpl.this.events.onItemSwapped(position, colors.get(position));
            }
        });
        recycler.setupAdapter(adapter);
    }

    @Override
    public void updateColors(int selectedColor, ArrayList colorList, int unused) {
        colors.clear();
        colors.addAll(colorList);
        this.selectedColor = selectedColor;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setItems(int position, ArrayList colorList, int selectedPage) {
        colors.clear();
        colors.addAll(colorList);
        adapter.notifyDataSetChanged();
        recycler.scrollToPosition(position);
    }

    @Override
    public void setSelectedColor(int color) {
        selectedColor = color;
        adapter.notifyDataSetChanged();
    }

    @Override
    public View getView() {
        return recycler;
    }
}

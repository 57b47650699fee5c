/*
 * Supplies the cells of a font-name grid as TextViews built in code, reusing a recycled cell when
 * it gets one. The cell at the selected position is drawn inverted, black text on white; the
 * others have white text on a transparent background. select stores a position and redraws every
 * cell.
 */
package lib.editor.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The poster editor's font grid: one cell per font name (the fonts_array resource), the selected
 * text's font highlighted (select(position)). getItem gives the font name the editor applies.
 */
public class FontListAdapter extends BaseAdapter {

    private final Context context;
    private final String[] fontNames;
    /**
     * -1 matches no cell, so nothing is highlighted until select is called; a position outside the
     * list likewise highlights nothing.
     */
    private int selectedPosition = -1;

    public FontListAdapter(Context context, String[] fontNames) {
        this.context = context;
        this.fontNames = fontNames;
    }

    public void select(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fontNames.length;
    }

    @Override
    public Object getItem(int position) {
        return fontNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            // Only a new cell gets its 48 dp height and centring. A recycled cell keeps them, so
            // each call resets only the text and the colours.
            int height = (int) (48 * context.getResources().getDisplayMetrics().density);
            textView = new TextView(context);
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            textView.setGravity(Gravity.CENTER);
        }
        textView.setText(fontNames[position]);
        textView.setTextColor(position == selectedPosition ? Color.BLACK : Color.WHITE);
        textView.setBackgroundColor(position == selectedPosition ? Color.WHITE : Color.TRANSPARENT);
        return textView;
    }
}

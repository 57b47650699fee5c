/*
 * Shows a fixed palette as a grid of square swatches and reports the tapped colour to a
 * BackgroundSelectionListener. The colour in use is held as hex digits without '#' and drawn at
 * half alpha. Both setHexColor and a tap update it and redraw the grid.
 */
package com.torrolin.videoinvitationmaker.main;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.torrolin.videoinvitationmaker.R;

/**
 * The plain colour backgrounds: a grid of the editor's palette. A tap tells the listener the colour
 * as profile "Color" with its hex digits without '#'. The "hexColor" argument (or setHexColor)
 * marks the colour in use.
 */
public class ColorFragment extends Fragment {

    /**
     * Each entry is '#' plus six hex digits; the grid shows them in this order, and only the
     * digits after '#' are compared and sent.
     */
    static final String[] PALETTE = {"#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000",
            "#ffee90", "#ffd700", "#daa520", "#b8860b",
            "#ccff66", "#adff2f", "#00fa9a", "#00ff7f", "#00ff00", "#32cd32",
            "#3cb371", "#99cccc", "#66cccc", "#339999", "#669999", "#006666",
            "#336666", "#ffcccc", "#ff9999", "#ff6666", "#ff3333", "#ff0033",
            "#cc0033"};

    /**
     * When this is null, taps go to the hosting activity, which must then implement
     * BackgroundSelectionListener.
     */
    private BackgroundSelectionListener listener;
    private String hexColor = "";
    private GridView colorGrid;

    public void setListener(BackgroundSelectionListener listener) {
        this.listener = listener;
    }

    public void setHexColor(String hexColor) {
        // Null becomes an empty string, so getView never compares against null and no swatch is
        // dimmed.
        this.hexColor = hexColor == null ? "" : hexColor;
        if (colorGrid != null) {
            ((BaseAdapter) colorGrid.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_color, container, false);
        // A non-null argument overrides any value set earlier through setHexColor.
        if (getArguments() != null && getArguments().getString("hexColor") != null) {
            hexColor = getArguments().getString("hexColor");
        }
        colorGrid = (GridView) view.findViewById(R.id.color_grid);
        colorGrid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return PALETTE.length;
            }

            @Override
            public Object getItem(int position) {
                return PALETTE[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View swatch = convertView != null ? convertView : new View(parent.getContext());
                // Each swatch is a 48 dp square, so on a density of 2.0 it is 96 px.
                int size = (int) (48 * parent.getResources().getDisplayMetrics().density);
                swatch.setLayoutParams(new GridView.LayoutParams(size, size));
                swatch.setBackgroundColor(Color.parseColor(PALETTE[position]));
                // For example, a hexColor of "FFD700" matches "#ffd700", because substring(1)
                // gives "ffd700" and case is ignored, so that swatch draws at half alpha.
                swatch.setAlpha(PALETTE[position].substring(1).equalsIgnoreCase(hexColor) ? 0.5f : 1f);
                return swatch;
            }
        });
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // Storing the choice first redims the grid, and hexColor then holds the new
                // digits, which are passed below as both the hex colour and the colour.
                setHexColor(PALETTE[position].substring(1));
                BackgroundSelectionListener target = listener != null ? listener
                        : (BackgroundSelectionListener) getActivity();
                target.onBackgroundSelected("", "Color", hexColor, null, null, "", 0, hexColor);
            }
        });
        return view;
    }
}

/* Stand-in for the materialtabs library's tab bar (not served): a row of equally wide tabs; one
 * is selected, and selecting another tells the old one's and the new one's listeners. */
package it.neokree.materialtabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MaterialTabHost extends LinearLayout {
    private final List<MaterialTab> tabs = new ArrayList<>();
    private int selected = -1;

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void a(MaterialTab tab) {
        tab.attach(this, tabs.size());
        tabs.add(tab);
        addView(tab.getView(), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        if (selected < 0) {
            selected = 0;
            tab.select(true);
        }
    }

    /** The library's own name for a(MaterialTab), which TemplatesActivity calls. */
    public void addTab(MaterialTab tab) {
        a(tab);
    }

    public void setSelectedNavigationItem(int position) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        MaterialTab tab = tabs.get(position);
        if (position == selected) {
            if (tab.getListener() != null) {
                tab.getListener().a(tab);
            }
            return;
        }
        MaterialTab old = selected >= 0 ? tabs.get(selected) : null;
        selected = position;
        if (old != null) {
            old.select(false);
            if (old.getListener() != null) {
                old.getListener().c(old);
            }
        }
        tab.select(true);
        if (tab.getListener() != null) {
            tab.getListener().b(tab);
        }
    }
}

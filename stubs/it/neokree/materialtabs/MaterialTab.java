/* Stand-in for the materialtabs library's tab (not served): a text view (field c, which the older
 * screens read by reflection to set its typeface) that tells its listener when it is tapped;
 * c() is its position in the host. The older screens call its members by the library's names
 * (setText, setTabListener, getPosition) or by their short names (a, c). */
package it.neokree.materialtabs;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class MaterialTab {
    private final TextView c;
    private MaterialTabListener listener;
    private MaterialTabHost host;
    private int position;

    public MaterialTab(Context context, boolean hasIcon) {
        c = new TextView(context);
        c.setGravity(Gravity.CENTER);
        c.setOnClickListener(view -> {
            if (host != null) {
                host.setSelectedNavigationItem(position);
            }
        });
    }

    public MaterialTab a(CharSequence text) {
        c.setText(text);
        return this;
    }

    public MaterialTab a(MaterialTabListener tabListener) {
        listener = tabListener;
        return this;
    }

    /** The library's own name for a(CharSequence), which TemplatesActivity calls. */
    public MaterialTab setText(CharSequence text) {
        return a(text);
    }

    /** The library's own name for a(MaterialTabListener). */
    public MaterialTab setTabListener(MaterialTabListener tabListener) {
        return a(tabListener);
    }

    public int c() {
        return position;
    }

    public int getPosition() {
        return c();
    }

    TextView getView() {
        return c;
    }

    void attach(MaterialTabHost tabHost, int index) {
        host = tabHost;
        position = index;
    }

    void select(boolean selected) {
        c.setSelected(selected);
    }

    MaterialTabListener getListener() {
        return listener;
    }
}

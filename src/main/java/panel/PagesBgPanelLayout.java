/*
 * A RelativeLayout that inflates pages_bg_panel into itself, wires its next and previous buttons
 * to a PagesBgNavigation, and hosts inner panel views inside panel_container.
 */
package panel;

import app.file.LayoutIds;
import app.file.ViewIds2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

public class PagesBgPanelLayout extends RelativeLayout implements PanelContainer {
    /**
     * Held weakly, so each click first checks that the navigation target still exists and does
     * nothing otherwise.
     */
    private WeakReference presenterRef;

    public PagesBgPanelLayout(Context context, PagesBgNavigation presenter) {
        super(context);
        presenterRef = new WeakReference(presenter);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.pages_bg_panel, this, true);
        findViewById(ViewIds2.next_button).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (presenterRef.get() != null) {
                    ((PagesBgNavigation) presenterRef.get()).onNextPressed();
                }

            }
        });
        findViewById(ViewIds2.prev_button).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (presenterRef.get() != null) {
                    ((PagesBgNavigation) presenterRef.get()).onPrevPressed();
                }

            }
        });
    }

    /**
     * Appends to panel_container, so each call adds one more child view.
     */
    public void addPanel(View view) {
        ViewGroup container = (ViewGroup) this.findViewById(ViewIds2.panel_container);
        container.addView(view);
    }
}

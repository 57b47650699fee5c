/*
 * A view that can host a child panel view added by its owner.
 */
package panel;

import android.view.View;

public interface PanelContainer {
    void addPanel(View view);
}

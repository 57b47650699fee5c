/*
 * Accepts child content views and displays a text opacity value.
 */
package textcolor;

import android.view.View;

public interface TextOpacityContainer {
    void addContent(View view);

    void setTextOpacity(int opacity);
}

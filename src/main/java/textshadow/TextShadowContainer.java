package textshadow;

import android.view.View;

/**
 * The {@link TextShadowView} implements this interface.
 */
public interface TextShadowContainer {

    /**
     * Adds the palette view into the shadow layout's container.
     */
    void addView3(View colorPalette);

    /**
     * Moves the slider and refreshes its percentage label.
     */
    void setTextShadowRadius(float shadowRadius);
}

package app.ui.fontpicker;

import android.graphics.Typeface;

/**
 * Font Data Access Interface
 */

public interface FontDataSource {

    //-- Public instance methods

    int getCount();
    Typeface getTypeface(int position);
    /**
     * A result of -1 matches no row, so no row is drawn as selected.
     */
    int getSelectedIndex();
    String getFontName(int position);
}

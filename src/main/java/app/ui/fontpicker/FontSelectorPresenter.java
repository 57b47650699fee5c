/*
 * Drives the font picker: it loads the font list once, exposes it to the list through an anonymous
 * FontDataSource, and builds the FontListView. The selected font is tracked by key in
 * currentFontName. setSelectedFont updates that key, refreshes the old and new rows and scrolls to
 * the new one. A tap only reports the tapped font's key to the FontChangeListener; the selection
 * moves only when setSelectedFont or selectFont is called.
 */
package app.ui.fontpicker;

import app.file.MediaFileUtils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Font Selector.
 */

public class FontSelectorPresenter implements FontSelectorView, FontItemListener {

    //-- Members

    private String currentFontName = "";
    /**
     * The elements are FontInfo objects; the key is used for matching and callbacks, and the
     * display name for the row label.
     */
    private ArrayList fonts;
    private WeakReference<FontChangeListener> listenerRef;
    private FontDataSource dataSource;
    private WeakReference<Context> contextRef;
    private FontListControl listView;

    //-- Constructor

    /**
     * Constructor.
     * @param listener  listener to report font change
     * @param context     android Context
     */
    public FontSelectorPresenter(@NonNull final Context context, @NonNull final FontChangeListener listener) {
        if (context == null) {
            throw new RuntimeException("Context cannot be null");
        } else if (listener == null) {
            throw new RuntimeException("fontSelectorPresenterListener cannot be null");
        }

        contextRef = new WeakReference<>(context);
        listenerRef = new WeakReference<>(listener);

        fonts = MediaFileUtils.listFonts(contextRef.get());

        dataSource = new FontDataSource() {


            @Nullable
            @Override
            public Typeface getTypeface(int position) {
                if (contextRef.get() != null) {
                    return MediaFileUtils.loadFont(contextRef.get(), ((FontInfo) fonts.get(position)).getFontKey());
                }
                return null;
            }

            @Override
            public int getCount() {
                return fonts.size();
            }

            @Override
            public int getSelectedIndex() {
                return indexOfFont(currentFontName);
            }

            @Override
            public String getFontName(int position) {
                if (contextRef.get() != null) {
                    return ((FontInfo) fonts.get(position)).getDisplayName();
                }
                return null;
            }
        };

        // Built last, because the list view's adapter needs the data source assigned above.
        listView = new FontListView(contextRef.get(), this, dataSource);
    }

    //-- Private instance methods

    private void refreshFont(String fontName) {
        int position = indexOfFont(fontName);
        if (position >= 0) {
            listView.refreshItem(position);
        }
    }

    /**
     * Returns the first index whose key equals the name, or -1 when none does, which includes a
     * null name.
     */
    private int indexOfFont(String fontName) {
        for (int i = 0; i < fonts.size(); i++) {
            if (((FontInfo) fonts.get(i)).getFontKey().equals(fontName)) {
                return i;
            }
        }
        return -1;
    }

    //-- Public instance methods

    @Override
    public void selectFont(String fontName) {
        setSelectedFont(fontName);
    }

    @Override
    public void setSelectedFont(String fontName) {
        // A null name always passes this check. For example, with current key a and new key b, row
        // a is refreshed to drop its check, row b is refreshed to show it, and the list scrolls to
        // b.
        if (fontName == null || !fontName.equals(currentFontName)) {
            String oldFontName = currentFontName;
            // The field is updated before the refreshes so the rebinds read the new selection.
            currentFontName = fontName;
            refreshFont(oldFontName);
            refreshFont(currentFontName);
            int pos = indexOfFont(currentFontName);
            if (pos >= 0) {
                listView.scrollToPosition(pos);
            }
        }
    }

    //-- FontItemListener implementation

    @Override
    public void onFontItemClicked(int position) {
        if (listenerRef.get() != null) {
            // Reports the font key, not its display name, and leaves currentFontName unchanged.
            listenerRef.get().onFontChosen(((FontInfo) fonts.get(position)).getFontKey());
        }
    }

    //-- FontSelectorView implementation

    @Override
    public View getView() {
        return (View) listView;
    }
}

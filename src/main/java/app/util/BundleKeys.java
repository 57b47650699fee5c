package app.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The sticker panel's argument keys (StickerManager fills them, StickerMainFragment and
 * StickerListFragment read them) and the panel's two typefaces. The list fragment reads under its
 * own names what the main fragment writes: LIST_TYPE is the search type, CATEGORY the search
 * value, SCROLL_POSITION the position, ADAPTER_FLAG the read-only flag; the download folder
 * (KEY_LOCAL_DIR) is the file path StickerManager puts.
 */
public final class BundleKeys {
    public static final String KEY_PACKAGE_NAME = "PackageName";
    public static final String KEY_DARK_THEME = "DarkTheme";
    public static final String KEY_SELECTED_TAB = "SelectedTab";
    public static final String KEY_FILE_PATH = "FilePath";
    public static final String KEY_LOCAL_DIR = KEY_FILE_PATH;
    public static final String KEY_SEARCH_TYPE = "SearchType";
    public static final String KEY_SEARCH_VALUE = "SearchValue";
    public static final String KEY_POSITION = "Position";
    public static final String KEY_READ_ONLY = "ReadOnly";
    public static final String LIST_TYPE = KEY_SEARCH_TYPE;
    public static final String CATEGORY = KEY_SEARCH_VALUE;
    public static final String SCROLL_POSITION = KEY_POSITION;
    public static final String ADAPTER_FLAG = KEY_READ_ONLY;

    private BundleKeys() {
    }

    public static Typeface getHeaderTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Acumin-BdPro.otf");
    }

    public static Typeface getRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "opensans_regular.TTF");
    }
}

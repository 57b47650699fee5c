package app.ui.fontpicker;

/**
 * One font of the picker: its shown name and the file name loadFont takes.
 */
public class FontInfo {
    private final String displayName;
    private final String fontKey;

    public FontInfo(String displayName, String fontKey) {
        this.displayName = displayName;
        this.fontKey = fontKey;
    }

    public String getDisplayName() { return displayName; }

    public String getFontKey() { return fontKey; }
}

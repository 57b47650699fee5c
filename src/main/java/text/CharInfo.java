package text;

import android.graphics.RectF;

/**
 * One laid-out character (or group of letters) of a text: its line, text size, letters, font
 * and box.
 */
public class CharInfo {
    private final int line;
    private final int textSize;
    private final String letters;
    private final String fontName;
    private final RectF rect;
    private final float lineHeight;

    public CharInfo(int line, int textSize, String letters, String fontName, RectF rect, float lineHeight) {
        this.line = line;
        this.textSize = textSize;
        this.letters = letters;
        this.fontName = fontName;
        this.rect = rect;
        this.lineHeight = lineHeight;
    }

    public RectF getRect() { return rect; }
}

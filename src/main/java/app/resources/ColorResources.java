/*
 * Public static int values named as colours; StickerManager uses several of them as its default
 * panel colours.
 */
package app.resources;

public abstract class ColorResources {
    public static int colorPrimary = 2131099777;
    public static int colorAccent = 2131099785;

    public static int colorSurface = 2131099787;
    public static int colorDivider = 2131099853;
    public static int colorText = 2131100620;
}

/*
 * Holds the checked, unchecked and item background drawable ids used by the image-text cell, as
 * static fields.
 */
package res;

public abstract class DrawableRes {
    public static int checkedIcon = com.torrolin.videoinvitationmaker.R.drawable.image_text_checked;
    public static int itemBackground = com.torrolin.videoinvitationmaker.R.drawable.image_text_item_background;
    public static int uncheckedIcon = com.torrolin.videoinvitationmaker.R.drawable.image_text_unchecked;
}

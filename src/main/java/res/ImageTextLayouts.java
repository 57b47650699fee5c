/*
 * Exposes the image-text cell's layout resource id as a static field.
 */
package res;

public abstract class ImageTextLayouts {
    public static int IMAGE_TEXT = com.torrolin.videoinvitationmaker.R.layout.image_text;
}

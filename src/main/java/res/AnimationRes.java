/*
 * Exposes the image-text loading animation's resource id as a static field.
 */
package res;

public abstract class AnimationRes {
    public static int imageLoading = com.torrolin.videoinvitationmaker.R.anim.image_text_loading;
}

/*
 * Exposes the more-apps item animation resource id as a static field.
 */
package anim;

public abstract class AnimRes {
    public static int itemAnimation = com.torrolin.videoinvitationmaker.R.anim.more_apps_item;
}

/*
 * Exposes one string resource id as the static field ProgressStrings.c.
 */
package progress;

public abstract class ProgressStrings {
    public static int c = com.torrolin.videoinvitationmaker.R.string.order_ids_label;
}

/*
 * Exposes the dialog_view layout's resource id as a static field.
 */
package res;

public abstract class ResLayout {
    public static int dialogView = com.torrolin.videoinvitationmaker.R.layout.dialog_view;
}

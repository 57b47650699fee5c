/*
 * Holds six string ids about restoring purchases under single-letter static fields; each field's
 * resource name, not its letter, shows which text it is.
 */
package strings;

public abstract class PremiumStrings {
    public static int a = com.torrolin.videoinvitationmaker.R.string.restore_none_found;
    public static int b = com.torrolin.videoinvitationmaker.R.string.restore_share_order_ids;
    public static int d = com.torrolin.videoinvitationmaker.R.string.restore_cancel;
    public static int e = com.torrolin.videoinvitationmaker.R.string.restore_purchases;
    public static int f = com.torrolin.videoinvitationmaker.R.string.restore_done;
    public static int g = com.torrolin.videoinvitationmaker.R.string.restore_send_order_ids;
}

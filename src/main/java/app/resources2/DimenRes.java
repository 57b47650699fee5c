/*
 * Holds dimension resource ids: three literal integers and one id copied from the generated R
 * class.
 */
package app.resources2;

public abstract class DimenRes {
    public static int dimenA = 2131166044;
    public static int dimenB = 2131166061;
    public static int dimenC = 2131166062;
    public static int template_row_height = com.torrolin.videoinvitationmaker.R.dimen.template_row_height;
}

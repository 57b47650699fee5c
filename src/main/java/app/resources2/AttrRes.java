/*
 * Holds one animation resource id, copied from the generated R class.
 */
package app.resources2;

public abstract class AttrRes {
    public static int attrA = com.torrolin.videoinvitationmaker.R.anim.attr_a;
}

/*
 * Exposes three ids from the animation resource group as mutable static integers that other code
 * can share.
 */
package app.file;

public abstract class AttrIds {
   public static int attrIdA = com.torrolin.videoinvitationmaker.R.anim.attr_id_a;
   public static int attrIdB = com.torrolin.videoinvitationmaker.R.anim.attr_id_b;
   public static int attrIdC = com.torrolin.videoinvitationmaker.R.anim.attr_id_c;
}

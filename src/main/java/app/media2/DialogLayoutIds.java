/*
 * Holds the layout resource id that buildPermissionDialog passes to setContentView.
 */
package app.media2;

public abstract class DialogLayoutIds {

    public static int dialogLayout = 2131558644;

}

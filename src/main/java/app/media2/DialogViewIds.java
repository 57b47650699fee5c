/*
 * View ids that buildPermissionDialog looks up with findViewById to fill the texts, hide or show
 * buttons and attach click handlers in the permission dialog.
 */
package app.media2;

public abstract class DialogViewIds {

    public static int confirmButton = 2131362946;
    public static int cancelButton = 2131362945;
    public static int settingsButton = 2131362949;
    public static int hintButton = 2131362943;
    public static int secondaryButton = 2131362940;
    public static int thirdButton = 2131362951;
    public static int messageText = 2131362948;
    public static int titleText = 2131362952;
    public static int detailText = 2131362950;
    public static int footerText = 2131362942;

}

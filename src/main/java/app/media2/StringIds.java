/*
 * Resource ids for strings that buildPermissionDialog and shareMedia2 load with getString to fill
 * dialog texts, the progress message and the chooser title.
 */
package app.media2;

public abstract class StringIds {

    public static int permissionRequiredLabel = 2131951723;
    public static int grantLabel = 2131951815;
    public static int okLabel = 2131951839;
    public static int cancelLabel = 2131951840;
    public static int settingsLabel = 2131951841;

    public static int cameraLabel = 2131951955;
    public static int notificationLabel = 2131951975;
    public static int extraLabel = 2131952099;

    /**
     * Title passed to setTitle; the prefix and suffix surround the caller's permission text, each
     * joined by a single space.
     */
    public static int dialogTitle = 2131952711;
    public static int dialogMessagePrefix = 2131952713;
    public static int dialogMessageSuffix = 2131952714;

    public static int dialogFallbackText = 2131952126;

    /**
     * Title and note pairs picked by permission type; each note is shown in parentheses.
     */
    public static int imagePermissionTitle = 2131952715;
    public static int imagePermissionNote = 2131952716;

    /**
     * The media pair is also the default for types without their own pair.
     */
    public static int mediaPermissionTitle = 2131952718;
    public static int mediaPermissionNote = 2131952719;

    public static int videoPermissionTitle = 2131952720;
    public static int videoPermissionNote = 2131952721;

    public static int optionalNoteText = 2131952708;

    /**
     * progressLabel is the share progress message and shareChooserTitle the chooser title.
     */
    public static int progressLabel = 2131952392;
    public static int errorLabel = 2131952408;
    public static int deniedLabel = 2131952487;
    public static int closeLabel = 2131952556;
    public static int emptyLabel = 2131952694;
    public static int retryLabel = 2131952703;
    public static int shareChooserTitle = 2131952511;
    public static int doneLabel = 2131952724;

}

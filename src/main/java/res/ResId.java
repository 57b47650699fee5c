/*
 * Holds seven view resource ids as static fields, among them a header, title, description and done
 * and cancel buttons, for code that looks those views up.
 */
package res;

public abstract class ResId {
    public static int container = com.torrolin.videoinvitationmaker.R.id.container;
    public static int header = com.torrolin.videoinvitationmaker.R.id.header;
    public static int title = com.torrolin.videoinvitationmaker.R.id.title;
    public static int headerLine = com.torrolin.videoinvitationmaker.R.id.headerLine;
    public static int description = com.torrolin.videoinvitationmaker.R.id.description;
    public static int doneButton = com.torrolin.videoinvitationmaker.R.id.doneButton;
    public static int cancelButton = com.torrolin.videoinvitationmaker.R.id.cancelButton;
}

/*
 * Static int fields holding the view ids of the more-apps header, its text, its container and its
 * toggle, taken from the app's generated R class.
 */
package app.res;

public abstract class ResourceIds {
    public static int headerTextView = com.torrolin.videoinvitationmaker.R.id.moreAppsHeaderText;
    public static int headerView = com.torrolin.videoinvitationmaker.R.id.moreAppsHeader;
    public static int moreAppsContainer = com.torrolin.videoinvitationmaker.R.id.moreAppsContainer;
    public static int toggleButton = com.torrolin.videoinvitationmaker.R.id.moreAppsToggle;
}

/*
 * Exposes the more-apps layout id as a static int field.
 */
package app.res;

public abstract class LayoutIds {
    public static int moreApps = com.torrolin.videoinvitationmaker.R.layout.more_apps;
}

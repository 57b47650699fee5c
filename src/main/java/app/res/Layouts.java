/*
 * Exposes one layout id from the app's R class as a static int field.
 */
package app.res;

public abstract class Layouts {
    public static int dummy_tagged_in_view = com.torrolin.videoinvitationmaker.R.layout.dummy_tagged_in_view;
}

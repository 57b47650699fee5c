/*
 * Public static int fields naming strings: six lettered ones with fixed numbers, and the sticker
 * panel's error, empty and progress messages read from the generated R class on first load. None
 * is final, so any code can reassign one.
 */
package app.resources;

public abstract class StringResources {
    public static int stringResA = 2131951824;
    public static int stringResB = 2131951848;
    public static int stringResC = 2131951863;
    public static int stringResD = 2131952213;
    public static int stringResE = 2131952391;
    public static int stringResF = 2131952695;

    // the sticker panel
    public static int httpError = com.torrolin.videoinvitationmaker.R.string.sticker_http_error;
    public static int networkError = com.torrolin.videoinvitationmaker.R.string.sticker_network_error;
    public static int loadError = com.torrolin.videoinvitationmaker.R.string.sticker_load_error;
    public static int emptyMessage = com.torrolin.videoinvitationmaker.R.string.sticker_empty;
    public static int progressTitle = com.torrolin.videoinvitationmaker.R.string.sticker_progress_title;
    public static int progressMessage = com.torrolin.videoinvitationmaker.R.string.sticker_progress_message;
}

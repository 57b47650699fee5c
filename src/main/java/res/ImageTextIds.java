/*
 * Maps the view ids of the image-text cell to constant-style names, so code that looks up those
 * views reads ImageTextIds fields instead of R.id. The fields are static but not final, so they
 * are read at run time rather than inlined as compile-time constants.
 */
package res;

public abstract class ImageTextIds {
    public static int ACTION_IMAGE = com.torrolin.videoinvitationmaker.R.id.imageTextActionImage;
    public static int CARD_VIEW = com.torrolin.videoinvitationmaker.R.id.imageTextCard;
    public static int CHECKED_IMAGE = com.torrolin.videoinvitationmaker.R.id.imageTextCheckedImage;
    public static int CONTAINER = com.torrolin.videoinvitationmaker.R.id.imageTextContainer;
    public static int EXIT_LAYOUT = com.torrolin.videoinvitationmaker.R.id.imageTextExitLayout;
    public static int EXTRA_IMAGE = com.torrolin.videoinvitationmaker.R.id.imageTextExtraImage;
    public static int IMAGE = com.torrolin.videoinvitationmaker.R.id.imageTextImage;
    public static int IMAGE_LAYOUT = com.torrolin.videoinvitationmaker.R.id.imageTextImageLayout;
    public static int LABEL = com.torrolin.videoinvitationmaker.R.id.imageTextLabel;
    public static int VIEW_BUTTON = com.torrolin.videoinvitationmaker.R.id.imageTextViewButton;
}

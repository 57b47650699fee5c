/*
 * Gathers resource ids for layout lookups in static fields. The lettered fields hold fixed integer
 * literals. The named fields read from R.id, except the last two, which read from R.dimen and so
 * hold dimension ids rather than view ids. Every field is a mutable static int, so a value
 * reassigned anywhere is seen by all readers.
 */
package app.file;

public abstract class ViewIds {
   /**
    * Nine literals, lettered A to I, in ascending order; unlike the named fields below, they do
    * not come from the R class.
    */
   public static int viewIdA = 2131165282;
   public static int viewIdB = 2131165285;
   public static int viewIdC = 2131165340;
   public static int viewIdD = 2131165341;
   public static int viewIdE = 2131165342;
   public static int viewIdF = 2131165343;
   public static int viewIdG = 2131166006;
   public static int viewIdH = 2131166026;
   public static int viewIdI = 2131166027;
   /**
    * Every value from here down to the dimension pair is a view id taken from R.id, for finding
    * views in layouts inflated from the same resources.
    */
   public static int actionButtonsLayout = com.torrolin.videoinvitationmaker.R.id.actionButtonsLayout;
   public static int categorySpinner = com.torrolin.videoinvitationmaker.R.id.categorySpinner;
   public static int clickBlocker = com.torrolin.videoinvitationmaker.R.id.clickBlocker;
   public static int closeButton = com.torrolin.videoinvitationmaker.R.id.closeButton;
   public static int contentLayout = com.torrolin.videoinvitationmaker.R.id.contentLayout;
   public static int controlsView = com.torrolin.videoinvitationmaker.R.id.controlsView;
   public static int glContainer = com.torrolin.videoinvitationmaker.R.id.glContainer;
   public static int muteButton = com.torrolin.videoinvitationmaker.R.id.muteButton;
   public static int playButton = com.torrolin.videoinvitationmaker.R.id.playButton;
   public static int playPauseIcon = com.torrolin.videoinvitationmaker.R.id.playPauseIcon;
   public static int previewContainer = com.torrolin.videoinvitationmaker.R.id.previewContainer;
   public static int progressText = com.torrolin.videoinvitationmaker.R.id.progressText;
   public static int releaseButton = com.torrolin.videoinvitationmaker.R.id.releaseButton;
   public static int seekSlider = com.torrolin.videoinvitationmaker.R.id.seekSlider;
   public static int templateInfoText = com.torrolin.videoinvitationmaker.R.id.templateInfoText;
   public static int timerText = com.torrolin.videoinvitationmaker.R.id.timerText;
   public static int uploadButton = com.torrolin.videoinvitationmaker.R.id.uploadButton;
   public static int uploadCancelButton = com.torrolin.videoinvitationmaker.R.id.uploadCancelButton;
   public static int uploadConfirmButton = com.torrolin.videoinvitationmaker.R.id.uploadConfirmButton;
   public static int uploadErrorText = com.torrolin.videoinvitationmaker.R.id.uploadErrorText;
   public static int uploadPanel = com.torrolin.videoinvitationmaker.R.id.uploadPanel;
   public static int useButton = com.torrolin.videoinvitationmaker.R.id.useButton;
   /**
    * These row-level ids cover the parent layout, background image, lock, remove, drag, expand and
    * add controls, plus an image and a title.
    */
   public static int parentLayout = com.torrolin.videoinvitationmaker.R.id.parentLayout;
   public static int itemBgImage = com.torrolin.videoinvitationmaker.R.id.itemBgImage;
   public static int lockButton = com.torrolin.videoinvitationmaker.R.id.lockButton;
   public static int removeButton = com.torrolin.videoinvitationmaker.R.id.removeButton;
   public static int dragHandle = com.torrolin.videoinvitationmaker.R.id.dragHandle;
   public static int expandButton = com.torrolin.videoinvitationmaker.R.id.expandButton;
   public static int addButton = com.torrolin.videoinvitationmaker.R.id.addButton;
   public static int containerImage = com.torrolin.videoinvitationmaker.R.id.containerImage;
   public static int titleText = com.torrolin.videoinvitationmaker.R.id.titleText;
   /**
    * Dimension resource ids, not view ids: pass them to a dimension lookup such as
    * getDimensionPixelSize, not to findViewById.
    */
   public static int timelinePixelPerSecond = com.torrolin.videoinvitationmaker.R.dimen.timeline_pixel_per_second;
   public static int componentTimelineHeight = com.torrolin.videoinvitationmaker.R.dimen.timeline_item_height;
}

/*
 * Gathers drawable resource ids in static fields for shared lookup. The lettered fields, in a Big
 * series and a plain series, hold fixed integer literals, while the named fields take their values
 * from the generated R drawable group when the class is initialized. Every field is a mutable
 * static int, so a write anywhere is seen by every reader.
 */
package app.file;

public abstract class DrawableIds {
  /**
   * Literals rise with the letter, and the whole plain series below sorts before this one, so the
   * two series together run in one increasing order from drawableIdA up to drawableIdBigV.
   */
  public static int drawableIdBigA = 2131231258;
  public static int drawableIdBigB = 2131231262;
  public static int drawableIdBigC = 2131231293;
  public static int drawableIdBigD = 2131231294;
  public static int drawableIdBigE = 2131231298;
  public static int drawableIdBigF = 2131231374;
  public static int drawableIdBigG = 2131231377;
  public static int drawableIdBigH = 2131231378;
  public static int drawableIdBigI = 2131231412;
  public static int drawableIdBigJ = 2131231426;
  public static int drawableIdBigK = 2131231476;
  public static int drawableIdBigL = 2131231477;
  public static int drawableIdBigM = 2131231478;
  public static int drawableIdBigN = 2131231482;
  public static int drawableIdBigO = 2131231492;
  public static int drawableIdBigP = 2131231509;
  public static int drawableIdBigQ = 2131231510;
  public static int drawableIdBigR = 2131231511;
  public static int drawableIdBigS = 2131231551;
  public static int drawableIdBigT = 2131231552;
  public static int drawableIdBigU = 2131231562;
  public static int drawableIdBigV = 2131231565;
  /**
   * The plain series has twenty-six literals lettered A to Z, and drawableIdZ sits just below
   * drawableIdBigA.
   */
  public static int drawableIdA = 2131230862;
  public static int drawableIdB = 2131230884;
  public static int drawableIdC = 2131230885;
  public static int drawableIdD = 2131230976;
  public static int drawableIdE = 2131230977;
  public static int drawableIdF = 2131230978;
  public static int drawableIdG = 2131230983;
  public static int drawableIdH = 2131231044;
  public static int drawableIdI = 2131231060;
  public static int drawableIdJ = 2131231078;
  public static int drawableIdK = 2131231090;
  public static int drawableIdL = 2131231156;
  public static int drawableIdM = 2131231171;
  public static int drawableIdN = 2131231172;
  public static int drawableIdO = 2131231179;
  public static int drawableIdP = 2131231182;
  public static int drawableIdQ = 2131231187;
  public static int drawableIdR = 2131231188;
  public static int drawableIdS = 2131231189;
  public static int drawableIdT = 2131231190;
  public static int drawableIdU = 2131231204;
  public static int drawableIdV = 2131231214;
  public static int drawableIdW = 2131231216;
  public static int drawableIdX = 2131231237;
  public static int drawableIdY = 2131231239;
  public static int drawableIdZ = 2131231257;
  /**
   * From here on every value is resolved from R.drawable instead of being a literal.
   */
  public static int notificationIcon = com.torrolin.videoinvitationmaker.R.drawable.applogo;
  public static int watermark = com.torrolin.videoinvitationmaker.R.drawable.watermark;
  public static int colorButtonShape = com.torrolin.videoinvitationmaker.R.drawable.color_button_shape;
  public static int roundedButtonBackground = com.torrolin.videoinvitationmaker.R.drawable.rounded_button_background;
  public static int roundImageBorder = com.torrolin.videoinvitationmaker.R.drawable.round_image_border;
  public static int imageTextButtonBackground = com.torrolin.videoinvitationmaker.R.drawable.image_text_button_background;
  public static int collapsedIcon = com.torrolin.videoinvitationmaker.R.drawable.layer_collapsed;
  public static int expandedIcon = com.torrolin.videoinvitationmaker.R.drawable.layer_expanded;
  /**
   * lockedIcon and lockIconOn name the same drawable, as do unlockedIcon and lockIconOff, so
   * either name in a pair gives the same starting id.
   */
  public static int lockedIcon = com.torrolin.videoinvitationmaker.R.drawable.layer_locked;
  public static int unlockedIcon = com.torrolin.videoinvitationmaker.R.drawable.layer_unlocked;
  public static int lockIconOn = com.torrolin.videoinvitationmaker.R.drawable.layer_locked;
  public static int lockIconOff = com.torrolin.videoinvitationmaker.R.drawable.layer_unlocked;
  public static int selectedBackground = com.torrolin.videoinvitationmaker.R.drawable.layer_selected_background;
  public static int unselectedBackground = com.torrolin.videoinvitationmaker.R.drawable.layer_unselected_background;
  public static int defaultCoverArt = com.torrolin.videoinvitationmaker.R.drawable.music_default_cover;
  public static int playingIcon = com.torrolin.videoinvitationmaker.R.drawable.music_playing_icon;
  public static int idleIcon = com.torrolin.videoinvitationmaker.R.drawable.music_idle_icon;
  /**
   * From here on the fields read animation, timeline and gallery drawables, and the prefix of each
   * resource name marks its group.
   */
  public static int resetButtonBackground = com.torrolin.videoinvitationmaker.R.drawable.animation_reset_background;
  public static int lockedLabelBackground = com.torrolin.videoinvitationmaker.R.drawable.animation_locked_label_background;
  public static int defaultEffectThumbnail = com.torrolin.videoinvitationmaker.R.drawable.animation_effect_thumbnail;
  public static int timelineItemBackground = com.torrolin.videoinvitationmaker.R.drawable.timeline_item_background;
  public static int timelineHighlight = com.torrolin.videoinvitationmaker.R.drawable.timeline_highlight;
  public static int timelineThumbBackground = com.torrolin.videoinvitationmaker.R.drawable.timeline_thumb_background;
  public static int timelineLabelBackground = com.torrolin.videoinvitationmaker.R.drawable.timeline_label_background;
  public static int timelineThumbArrow = com.torrolin.videoinvitationmaker.R.drawable.timeline_thumb_arrow;
  public static int itemBackground = com.torrolin.videoinvitationmaker.R.drawable.gallery_item_background;
  public static int titleBackground = com.torrolin.videoinvitationmaker.R.drawable.gallery_title_background;
  public static int titleSelectedBackground = com.torrolin.videoinvitationmaker.R.drawable.gallery_title_selected_background;
}

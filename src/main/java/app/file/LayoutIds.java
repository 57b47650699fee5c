/*
 * Maps layout resources to public static int fields used when inflating views. The first 48 fields
 * are literal numbers in strictly ascending order, so no two share a value. The rest copy R.layout
 * constants from the app's generated R class when this class is first used. The fields are mutable
 * and not final, so reassigning one changes what every later inflate through it loads, and none
 * can be a switch case label.
 */
package app.file;

/**
 * Abstract with only static members, so it cannot be instantiated directly and its fields are read
 * as LayoutIds.name.
 */
public abstract class LayoutIds {
/**
 * Literals are fixed when compiled: if the generated R values change, these stay as written. The
 * fields from templatePreview on take the R.layout values compiled with this class.
 */
public static int layoutIda = 2131558429;
public static int layoutIdb = 2131558437;
public static int layoutIdc = 2131558438;
public static int layoutIdd = 2131558443;
public static int layoutIde = 2131558444;
public static int layoutIdf = 2131558447;
public static int layoutIdg = 2131558465;
public static int layoutIdh = 2131558470;
public static int layoutIdi = 2131558479;
public static int layoutIdj = 2131558487;
public static int layoutIdk = 2131558488;
public static int layoutIdl = 2131558491;
public static int layoutIdm = 2131558493;
public static int layoutIdn = 2131558494;
public static int layoutIdo = 2131558495;
public static int layoutIdp = 2131558496;
public static int layoutIdq = 2131558497;
public static int layoutIdr = 2131558498;
public static int layoutIds = 2131558499;
public static int layoutIdt = 2131558500;
public static int layoutIdu = 2131558501;
public static int layoutIdv = 2131558505;
public static int layoutIdw = 2131558506;
public static int layoutIdx = 2131558508;
public static int layoutIdy = 2131558509;
public static int layoutIdz = 2131558510;
public static int layoutIdA = 2131558511;
public static int layoutIdB = 2131558512;
public static int layoutIdC = 2131558513;
public static int layoutIdD = 2131558515;
public static int layoutIdE = 2131558516;
public static int layoutIdF = 2131558517;
public static int layoutIdG = 2131558518;
public static int layoutIdH = 2131558519;
public static int layoutIdI = 2131558520;
public static int layoutIdJ = 2131558521;
/**
 * The sequence jumps here, from layoutIdJ = 2131558521 to layoutIdK = 2131558577, and gaps recur
 * after it. No field can be derived from another by adding a fixed offset.
 */
public static int layoutIdK = 2131558577;
public static int layoutIdL = 2131558578;
public static int layoutIdM = 2131558579;
public static int layoutIdN = 2131558598;
public static int layoutIdO = 2131558600;
public static int layoutIdP = 2131558601;
public static int layoutIdQ = 2131558602;
public static int layoutIdR = 2131558625;
public static int layoutIdS = 2131558626;
public static int layoutIdT = 2131558640;
public static int layoutIdU = 2131558643;
public static int layoutIdV = 2131558645;
/**
 * Field names often differ from resource names, e.g. cropImageLayout reads crop_image, so search
 * by the R.layout name when tracing which layout file a field inflates.
 */
public static int templatePreview = com.torrolin.videoinvitationmaker.R.layout.template_preview;
public static int cropImageLayout = com.torrolin.videoinvitationmaker.R.layout.crop_image;
public static int imageGridItem = com.torrolin.videoinvitationmaker.R.layout.image_grid_item;
public static int imageTextButton = com.torrolin.videoinvitationmaker.R.layout.image_text_button;
public static int roundImageWithBorder = com.torrolin.videoinvitationmaker.R.layout.round_image_with_border;

  // the sticker panel
  public static int loadingOverlay = com.torrolin.videoinvitationmaker.R.layout.sticker_loading_overlay;
public static int textOpacityLayout = com.torrolin.videoinvitationmaker.R.layout.text_opacity_layout;
public static int layout_text_shadow_view = com.torrolin.videoinvitationmaker.R.layout.layout_text_shadow_view;
public static int dragTree = com.torrolin.videoinvitationmaker.R.layout.drag_tree;
public static int dropPlaceholder = com.torrolin.videoinvitationmaker.R.layout.drop_placeholder;
public static int treeNode = com.torrolin.videoinvitationmaker.R.layout.tree_node;
public static int fontItemLayout = com.torrolin.videoinvitationmaker.R.layout.font_item_layout;
public static int fontListLayout = com.torrolin.videoinvitationmaker.R.layout.font_list_layout;
public static int alignment_text_layout = com.torrolin.videoinvitationmaker.R.layout.alignment_text_layout;
public static int musicListPanel = com.torrolin.videoinvitationmaker.R.layout.music_list_panel;
public static int musicListItem = com.torrolin.videoinvitationmaker.R.layout.music_list_item;
public static int musicPanel = com.torrolin.videoinvitationmaker.R.layout.music_panel;
public static int animationPanel = com.torrolin.videoinvitationmaker.R.layout.animation_panel;
public static int animationEffectItem = com.torrolin.videoinvitationmaker.R.layout.animation_effect_item;
public static int animationOptionItem = com.torrolin.videoinvitationmaker.R.layout.animation_option_item;
public static int timelineLabel = com.torrolin.videoinvitationmaker.R.layout.timeline_label;
public static int list_item = com.torrolin.videoinvitationmaker.R.layout.list_item;
/**
 * Reads the same R.layout.list_item as list_item, so inflating through either field gives the same
 * layout. The two only diverge if one is reassigned at runtime.
 */
public static int selectable_list_item = com.torrolin.videoinvitationmaker.R.layout.list_item;
public static int stringListItem = com.torrolin.videoinvitationmaker.R.layout.string_list_item;
public static int galleryItem = com.torrolin.videoinvitationmaker.R.layout.gallery_item;
public static int pages_bg_panel = com.torrolin.videoinvitationmaker.R.layout.pages_bg_panel;
}

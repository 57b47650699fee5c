/*
 * Gathers color resource ids in static fields so other code can refer to colors through one class.
 * The lettered fields hold fixed integer literals, while the named fields read their values from
 * the generated R class when this class is initialized. No field is final, so any code can
 * reassign one at runtime, and every reader then sees the new value.
 */
package app.file;

public abstract class ColorIds {
  /**
   * Fixed literals rather than R references, so these values stay the same whatever the R class
   * holds; within this series they rise with the letter.
   */
  public static int colorIdA = 2131099690;
  public static int colorIdB = 2131099693;
  public static int colorIdC = 2131099778;
  public static int colorIdD = 2131099781;
  public static int colorIdE = 2131100525;
  public static int colorIdF = 2131100526;
  public static int colorIdG = 2131100528;
  public static int colorIdH = 2131100535;
  public static int colorIdI = 2131100536;
  public static int colorIdJ = 2131100540;
  public static int colorIdK = 2131100554;
  public static int colorIdL = 2131100557;
  public static int colorIdM = 2131100558;
  public static int colorIdN = 2131100565;
  public static int colorIdO = 2131100585;

  public static int colorIdP = 2131100600;
  public static int colorIdQ = 2131100601;
  public static int colorIdR = 2131100605;
  public static int colorIdS = 2131100606;
  public static int colorIdT = 2131100607;
  public static int colorIdU = 2131100608;
  public static int colorIdV = 2131100609;
  public static int colorIdW = 2131100610;
  public static int colorIdX = 2131100620;
  /**
   * From here each value is read from R.color, and several fields share one resource, as the notes
   * below show.
   */
  public static int colorSliderThumb = com.torrolin.videoinvitationmaker.R.color.colorSliderThumb;
  public static int colorSelected = com.torrolin.videoinvitationmaker.R.color.colorSelected;
  public static int colorUnselected = com.torrolin.videoinvitationmaker.R.color.colorUnselected;
  public static int glBackground = com.torrolin.videoinvitationmaker.R.color.glBackground;
  public static int textDefault = com.torrolin.videoinvitationmaker.R.color.white;
  /**
   * Refers to the same resource as colorUnselected, so both fields start with one value;
   * reassigning one does not change the other.
   */
  public static int iconUnselected = com.torrolin.videoinvitationmaker.R.color.colorUnselected;
  public static int accentSelected = com.torrolin.videoinvitationmaker.R.color.colorAccent;
  /**
   * Shares the colorAccent resource with accentSelected.
   */
  public static int textSelected = com.torrolin.videoinvitationmaker.R.color.colorAccent;
  public static int colorButtonBackground = com.torrolin.videoinvitationmaker.R.color.colorButtonBackground;
  public static int colorButtonText = com.torrolin.videoinvitationmaker.R.color.colorButtonText;
  public static int buttonText = com.torrolin.videoinvitationmaker.R.color.buttonText;
  public static int buttonSelected = com.torrolin.videoinvitationmaker.R.color.buttonSelected;
  public static int buttonNormal = com.torrolin.videoinvitationmaker.R.color.buttonNormal;

  // the sticker panel
  public static int headerBackground = com.torrolin.videoinvitationmaker.R.color.sticker_header;
  public static int textColor = com.torrolin.videoinvitationmaker.R.color.sticker_text;
  public static int pagerBackground = com.torrolin.videoinvitationmaker.R.color.sticker_pager;
  public static int iconColor = com.torrolin.videoinvitationmaker.R.color.sticker_icon;
  /**
   * The sticker panel heading above covers only the four fields before this one; these rows read
   * tree, music-row, animation-text and timeline-item resources.
   */
  public static int treeBackground = com.torrolin.videoinvitationmaker.R.color.treeBackground;
  public static int selectedRowBackground = com.torrolin.videoinvitationmaker.R.color.musicSelectedRow;
  public static int selectedTextColor = com.torrolin.videoinvitationmaker.R.color.animationSelectedText;
  public static int unselectedTextColor = com.torrolin.videoinvitationmaker.R.color.animationUnselectedText;
  /**
   * Each timeline state, whether default, dragging, parent, page, image or text, reads a resource
   * of its own, so any of them can be restyled without affecting the others.
   */
  public static int itemDefault = com.torrolin.videoinvitationmaker.R.color.timelineItemDefault;
  public static int itemDragging = com.torrolin.videoinvitationmaker.R.color.timelineItemDragging;
  public static int itemParent = com.torrolin.videoinvitationmaker.R.color.timelineItemParent;
  public static int itemPage = com.torrolin.videoinvitationmaker.R.color.timelineItemPage;
  public static int itemImage = com.torrolin.videoinvitationmaker.R.color.timelineItemImage;
  public static int itemText = com.torrolin.videoinvitationmaker.R.color.timelineItemText;
}

/*
 * Builds the built-in catalogs from app resources and fixed tables: an integer list from an array
 * resource, font file and music name tables, sticker categories, and the option lists of several
 * menus. Each builder is a static method that takes a Context only to read resources or localized
 * strings, and it returns a new ArrayList on every call, so callers own the result and may change
 * it. Sticker categories pair a fixed id table with labels in the same index order, and they fill
 * their stickers from the name arrays held in BundleKeys.
 */
package app.file;

import android.content.Context;

import app.assets.BundleKeys;
import app.list.MenuItem2;
import app.registry.Sticker;
import app.registry.StickerCategory;

import com.google.common.primitives.Ints;

import java.util.ArrayList;

public abstract class ResourceCatalog {
  public static int defaultId = 9961;

  /**
   * Reads the integer array resource named by ArrayIds.intArrayId and returns it as a new,
   * resizable list of boxed values.
   */
  public static ArrayList<Integer> getIntArrayList(Context context) {
    // getIntArray throws Resources.NotFoundException if the id has no matching array in the
    // current resources.
    int[] mIntArray = context.getResources().getIntArray(ArrayIds.intArrayId);
    // Ints.asList gives a fixed-size view backed by the array, and copying it into an ArrayList
    // lets callers add or remove items.
    return new ArrayList<>(Ints.asList(mIntArray));
  }

  /**
   * Twenty names in which the second ten repeat the first ten in order, so index i and index i +
   * 10 give the same file; the seventh and eighth are .otf and the rest are .ttf.
   */
  public static final String[] FONT_FILES = {
          "ffont1.ttf",
          "ffont2.ttf",
          "ffont3.ttf",
          "ffont4.ttf",
          "ffont5.ttf",
          "ffont6.ttf",
          "ffont7.otf",
          "ffont8.otf",
          "ffont9.ttf",
          "ffont10.ttf",
          "ffont1.ttf",
          "ffont2.ttf",
          "ffont3.ttf",
          "ffont4.ttf",
          "ffont5.ttf",
          "ffont6.ttf",
          "ffont7.otf",
          "ffont8.otf",
          "ffont9.ttf",
          "ffont10.ttf",
  };

  /**
   * Thirty-three names; the field is not final, so any code can replace the array reference as
   * well as its entries.
   */
  public static String[] MUSIC_NAMES = {
          "happy_birthday_acoustic_spot",
          "happy_cooking",
          "hip_hop_swagger",
          "i_heard_you_like_flutes",
          "iceee",
          "lil_skies_x_playboi",
          "name_of_love",
          "acoustic_guitar",
          "first_melody",
          "guitar_our_ligh",
          "guitar_satine",
          "emotional_piano",
          "who_are_you",
          "the_lo_fi_collection",
          "trap_harp",
          "trap_hip_hop",
          "wavy_music",
          "wavy_rhodes",
          "basic_oldschool_drums",
          "boom_bap_chill_drum",
          "boom_bap_drum",
          "dope_drum_beat",
          "drum",
          "fast_and_fourios",
          "fishy_lead",
          "lemon_pop_drums",
          "oldschool_drums",
          "q_loop",
          "sick_trap_beat",
          "ska_clavi_riff",
          "halloween_scary_story",
          "ghost_waltz",
          "halloween_spooky_dream",
  };


  /**
   * Builds one StickerCategory for each id that has a non-empty sticker array, with the stickers
   * in array order; each category keeps its table index as its position, so positions skip a
   * number whenever a category is left out.
   */
  public static ArrayList<StickerCategory> getStickerCategories(Context context) {
    ArrayList<StickerCategory> stickerCategories = new ArrayList<>();
    // stickerCatText below must list its labels in this same order and be at least as long, since
    // both arrays are read with the same index i.
    String[] stickerCatIds = {"birth", "wedd", "engagement", "house", "baby", "party", "anni", "college", "cars", "cartoons", "decoration", "food", "ribbon", "shapes", "sports", "festival", "dance", "ornaments", "restaurants", "travel", "hallow", "music", "circle", "love", "nature", "animal"};
    // Localized labels, one for each id, resolved once per call through the context's resources.
    String[] stickerCatText = {context.getResources().getString(StringIds.categoryBirthday), context.getResources().getString(StringIds.categoryWedding), context.getResources().getString(StringIds.categoryEngagement),
            context.getResources().getString(StringIds.categoryHouse), context.getResources().getString(StringIds.categoryBaby), context.getResources().getString(StringIds.categoryParty),
            context.getResources().getString(StringIds.categoryAnniversary), context.getResources().getString(StringIds.categoryCollege), context.getResources().getString(StringIds.categoryCars), context.getResources().getString(StringIds.categoryCartoons), context.getResources().getString(StringIds.categoryDecoration),
            context.getResources().getString(StringIds.categoryFood), context.getResources().getString(StringIds.categoryRibbon), context.getResources().getString(StringIds.categoryShapes), context.getResources().getString(StringIds.categorySports), context.getResources().getString(StringIds.categoryFestival),
            context.getResources().getString(StringIds.categoryDance), context.getResources().getString(StringIds.categoryOrnaments), context.getResources().getString(StringIds.categoryRestaurants),
            context.getResources().getString(StringIds.categoryTravel), context.getResources().getString(StringIds.categoryHalloween), context.getResources().getString(StringIds.categoryMusic),
            context.getResources().getString(StringIds.categoryCircle), context.getResources().getString(StringIds.categoryLove), context.getResources().getString(StringIds.categoryNature),
            context.getResources().getString(StringIds.categoryAnimal)};
    // For each id, the branch chain picks the sticker name array from BundleKeys and the number of
    // leading stickers that count as popular.
    for (int i = 0; i < stickerCatIds.length; i++) {
      String stickerCatUnsplashId = stickerCatIds[i];
      String[] stickerIds = null;
      // The default is five popular stickers; ribbon overrides it with 2, shapes with 6, festival,
      // music and circle with 4, and nature with 3.
      int popularStickersCount = 5;
      // Every id in the table has its own branch, so the fallback at the end runs only for an id
      // added to the table without a matching branch.
      if (stickerCatUnsplashId.equals("dance")){
        stickerIds = BundleKeys.danceStickers;
      }else if (stickerCatUnsplashId.equals("ornaments")){
        stickerIds = BundleKeys.ornamentStickers;
      }  else if (stickerCatUnsplashId.equals("restaurants")){
        stickerIds = BundleKeys.restaurantStickers;
      }else if (stickerCatUnsplashId.equals("travel")){
        stickerIds = BundleKeys.travelStickers;
      }else if (stickerCatUnsplashId.equals("birth")){
        stickerIds = BundleKeys.birthdayStickers;
      }else if (stickerCatUnsplashId.equals("wedd")){
        stickerIds = BundleKeys.weddingStickers;
      }else if (stickerCatUnsplashId.equals("engagement")){
        stickerIds = BundleKeys.engagementStickers;
      }else if (stickerCatUnsplashId.equals("house")){
        stickerIds = BundleKeys.houseStickers;
      }else if (stickerCatUnsplashId.equals("baby")){
        stickerIds = BundleKeys.babyStickers;
      }else if (stickerCatUnsplashId.equals("party")){
        stickerIds = BundleKeys.partyStickers;
      }else if (stickerCatUnsplashId.equals("anni")){
        stickerIds = BundleKeys.anniversaryStickers;
      }else if (stickerCatUnsplashId.equals("college")){
        stickerIds = BundleKeys.collegeStickers;
      }else if (stickerCatUnsplashId.equals("cars")){
        stickerIds = BundleKeys.carStickers;
      }else if (stickerCatUnsplashId.equals("cartoons")){
        stickerIds = BundleKeys.cartoonStickers;
      }else if (stickerCatUnsplashId.equals("decoration")){
        stickerIds = BundleKeys.decorationStickers;
      }else if (stickerCatUnsplashId.equals("food")){
        stickerIds = BundleKeys.foodStickers;
      }else if (stickerCatUnsplashId.equals("ribbon")){
        stickerIds = BundleKeys.ribbonStickers;
        popularStickersCount = 2;
      }else if (stickerCatUnsplashId.equals("shapes")){
        stickerIds = BundleKeys.shapeStickers;
        popularStickersCount = 6;
      }else if (stickerCatUnsplashId.equals("sports")){
        stickerIds = BundleKeys.sportStickers;
      }else if (stickerCatUnsplashId.equals("festival")){
        stickerIds = BundleKeys.festivalStickers;
        popularStickersCount = 4;
      }else if (stickerCatUnsplashId.equals("hallow")){
        stickerIds = BundleKeys.halloweenStickers;
      }else if (stickerCatUnsplashId.equals("music")){
        stickerIds = BundleKeys.musicStickers;
        popularStickersCount = 4;
      }else if (stickerCatUnsplashId.equals("circle")){
        stickerIds = BundleKeys.circleStickers;
        popularStickersCount = 4;
      }else if (stickerCatUnsplashId.equals("love")){
        stickerIds = BundleKeys.loveStickers;
      }else if (stickerCatUnsplashId.equals("nature")){
        stickerIds = BundleKeys.natureStickers;
        popularStickersCount = 3;
      }else if (stickerCatUnsplashId.equals("animal")){
        stickerIds = BundleKeys.animalStickers;
      }else {
        // Because stickerIds is still null here, the category is skipped below and this zero count
        // is never read.
        popularStickersCount = 0;
      }

      // Skips a category whose array is missing or empty; the check also guarantees that
      // stickerIds[0], used below for the cover, exists.
      if (stickerIds != null && stickerIds.length > 0) {
        ArrayList<Sticker> mStickers = new ArrayList<>();
        // For nature, with a count of 3, the stickers at j = 0, 1 and 2 get "Y" and the rest get
        // "N"; if an array is shorter than its count, every sticker is popular.
        for (int j = 0; j < stickerIds.length; j++) {
          Sticker sticker = new Sticker();
          sticker.setCategoryName(stickerCatText[i]);
          sticker.setName(stickerIds[j]);
          // the first stickers of each category are flagged "Y"
          sticker.setPopular((j < popularStickersCount) ? "Y" : "N");
          // These stickers are bundled files, so the image and thumbnail urls stay empty and the
          // local flag is set to "Y".
          sticker.setImageUrl("");
          sticker.setThumbUrl("");
          // The path is relative and built from the name: a name of heart gives
          // stickers/heart.png.
          sticker.setLocalPath("stickers/" + stickerIds[j] + ".png");
          sticker.setTags("");
          sticker.setLocal("Y");
          // Width and height are stored as strings and fixed at 300 for every bundled sticker.
          sticker.setWidth("300");
          sticker.setHeight("300");
          sticker.setDescription("");
          mStickers.add(sticker);
        }
        StickerCategory stickerCategory = new StickerCategory();
        stickerCategory.setName(stickerCatText[i]);
        // The first sticker name serves as the cover, and the length check above ensures that it
        // exists.
        stickerCategory.setCoverName(stickerIds[0]);
        stickerCategory.setDescription("");
        stickerCategory.setTags("");
        // The count equals the array length, which matches the size of the sticker list built
        // above.
        stickerCategory.setStickerCount(stickerIds.length);
        stickerCategory.setPosition(i);
        // The creation time is a fixed literal shared by every category, not the current time.
        stickerCategory.setCreatedAt("2020-01-01 00:00:00");
        stickerCategory.setImageUrl("");
        stickerCategory.setThumbUrl("");
        stickerCategory.setBannerUrl("");
        stickerCategory.setColor("");
        stickerCategory.setSubtitle("");
        stickerCategory.setStickers(mStickers);
        stickerCategories.add(stickerCategory);
      }
    }
    return stickerCategories;
  }

  /**
   * Lists the main menu in display order; its integer codes run 8, 0, 9, 1, 2, so for most items
   * the code and the list position differ.
   */
  public static ArrayList<MenuItem2> getMainMenuItems(Context context) {
    ArrayList<MenuItem2> menuItems = new ArrayList<>();
    menuItems.add(new MenuItem2(8, context.getString(StringIds.layers), "ic_layers"));
    menuItems.add(new MenuItem2(0, context.getString(StringIds.pageBackground), "ic_background"));
    menuItems.add(new MenuItem2(9, context.getString(StringIds.userImage), "ic_user_image"));
    menuItems.add(new MenuItem2(1, context.getString(StringIds.sticker), "ic_sticker"));
    menuItems.add(new MenuItem2(2, context.getString(StringIds.text), "ic_text"));
    return menuItems;
  }

  /**
   * Returns a short list (layers, done, sticker and text) when isText3DInEditMode is true, and
   * otherwise layers followed by ten editing actions.
   */
  public static ArrayList<MenuItem2> getEditMenuItems(Context context, boolean isText3DInEditMode) {
    ArrayList<MenuItem2> menuItems = new ArrayList<>();
    // Layers is coded 14 here, but 8, 12 and 11 in the main, text and layer menus, so what a code
    // means depends on the menu it came from.
    menuItems.add(new MenuItem2(14, context.getString(StringIds.layers), "ic_layers")); // layers
    if (isText3DInEditMode) {
      menuItems.add(new MenuItem2(4, context.getString(StringIds.done), "ic_done")); // done
      menuItems.add(new MenuItem2(5, context.getString(StringIds.sticker), "ic_sticker")); // add more stickers
      menuItems.add(new MenuItem2(6, context.getString(StringIds.text), "ic_text")); // add more text
    } else {
      // Nudge carries 721 in every menu that has it, well apart from the small codes used for the
      // other items.
      menuItems.add(new MenuItem2(721, context.getString(StringIds.nudge), "ic_nudge")); // nudge
      menuItems.add(new MenuItem2(0, context.getString(StringIds.animation), "ic_animation")); // animations
      menuItems.add(new MenuItem2(1, context.getString(StringIds.colorPalette), "ic_color_palette")); // color palette
      menuItems.add(new MenuItem2(2, context.getString(StringIds.ungroup), "ic_ungroup")); // ungroup
      menuItems.add(new MenuItem2(3, context.getString(StringIds.edit), "ic_model_edit_option")); // edit
      // The two flip items share a label and differ only in code and name string: 7 with ic_flip_h
      // and 8 with ic_flip_v.
      menuItems.add(new MenuItem2(7, context.getString(StringIds.flip), "ic_flip_h")); // flip horizontal
      menuItems.add(new MenuItem2(8, context.getString(StringIds.flip), "ic_flip_v")); // flip vertical
      menuItems.add(new MenuItem2(9, context.getString(StringIds.duplicate), "ic_duplicate")); // duplicate
      menuItems.add(new MenuItem2(10, context.getString(StringIds.copy), "ic_copy")); // copy
      menuItems.add(new MenuItem2(11, context.getString(StringIds.lock), "ic_lock")); // lock
    }
    return menuItems;
  }

  /**
   * Five background sources, coded 0 to 4 in list order.
   */
  public static ArrayList<MenuItem2> getPageBackgroundItems(Context context) {
    ArrayList<MenuItem2> menuItems = new ArrayList<>();
    menuItems.add(new MenuItem2(0, context.getString(StringIds.color), "ic_page_bg_color"));
    menuItems.add(new MenuItem2(1, context.getString(StringIds.gradient), "ic_page_bg_gradient"));
    menuItems.add(new MenuItem2(2, context.getString(StringIds.background), "ic_page_bg_wallpaper"));
    menuItems.add(new MenuItem2(3, context.getString(StringIds.texture), "ic_page_bg_texture"));
    menuItems.add(new MenuItem2(4, context.getString(StringIds.gallery), "ic_page_bg_gallery"));
    return menuItems;
  }

  /**
   * Fourteen text actions whose codes do not follow list order: shadow is 14 and the text editor
   * is 11, both placed between the color and font entries.
   */
  public static ArrayList<MenuItem2> getTextMenuItems(Context context) {
    ArrayList<MenuItem2> menuItems = new ArrayList<>();
    menuItems.add(new MenuItem2(12, context.getString(StringIds.layers), "ic_layers")); // layers
    menuItems.add(new MenuItem2(721, context.getString(StringIds.nudge), "ic_nudge")); // nudge
    menuItems.add(new MenuItem2(0, context.getString(StringIds.animation), "ic_animation")); // animations
    menuItems.add(new MenuItem2(1, context.getString(StringIds.textColor), "ic_color_palette")); // text color palette
    menuItems.add(new MenuItem2(14, context.getString(StringIds.shadow), "ic_text_shadow")); // text shadow
    menuItems.add(new MenuItem2(11, context.getString(StringIds.edit), "ic_text_edit")); // text editor
    menuItems.add(new MenuItem2(2, context.getString(StringIds.font), "ic_text")); // fonts
    menuItems.add(new MenuItem2(3, context.getString(StringIds.alignment), "ic_alignment")); // alignment
    menuItems.add(new MenuItem2(4, context.getString(StringIds.background), "ic_background")); // background
    menuItems.add(new MenuItem2(5, context.getString(StringIds.flip), "ic_flip_h")); // flip horizontal
    menuItems.add(new MenuItem2(6, context.getString(StringIds.flip), "ic_flip_v")); // flip vertical
    menuItems.add(new MenuItem2(7, context.getString(StringIds.duplicate), "ic_duplicate")); // duplicate
    menuItems.add(new MenuItem2(8, context.getString(StringIds.copy), "ic_copy")); // copy
    menuItems.add(new MenuItem2(9, context.getString(StringIds.lock), "ic_lock")); // lock
    return menuItems;
  }

  /**
   * Eleven actions for a selected layer: layers is coded 11, nudge 721, and the rest 0 to 8 in
   * list order.
   */
  public static ArrayList<MenuItem2> getLayerMenuItems(Context context) {
    ArrayList<MenuItem2> menuItems = new ArrayList<>();
    menuItems.add(new MenuItem2(11, context.getString(StringIds.layers), "ic_layers")); // layers
    menuItems.add(new MenuItem2(721, context.getString(StringIds.nudge), "ic_nudge")); // nudge
    menuItems.add(new MenuItem2(0, context.getString(StringIds.animation), "ic_animation")); // animations
    menuItems.add(new MenuItem2(1, context.getString(StringIds.color), "ic_color_palette")); // color palette
    menuItems.add(new MenuItem2(2, context.getString(StringIds.crop), "ic_crop")); // crop
    menuItems.add(new MenuItem2(3, context.getString(StringIds.changeSticker), "ic_change_sticker")); // change sticker
    menuItems.add(new MenuItem2(4, context.getString(StringIds.flip), "ic_flip_h")); // flip horizontal
    menuItems.add(new MenuItem2(5, context.getString(StringIds.flip), "ic_flip_v")); // flip vertical
    menuItems.add(new MenuItem2(6, context.getString(StringIds.duplicate), "ic_duplicate")); // duplicate
    menuItems.add(new MenuItem2(7, context.getString(StringIds.copy), "ic_copy")); // copy
    menuItems.add(new MenuItem2(8, context.getString(StringIds.lock), "ic_lock")); // lock
    return menuItems;
  }

  /**
   * Three project settings, coded 0 to 2 in list order.
   */
  public static ArrayList<MenuItem2> getSettingsItems(Context context) {
    ArrayList<MenuItem2> menuItems = new ArrayList<>();
    menuItems.add(new MenuItem2(0, context.getString(StringIds.ratio), "ic_ratio")); // ratio
    menuItems.add(new MenuItem2(1, context.getString(StringIds.pages), "ic_pages")); // pages
    menuItems.add(new MenuItem2(2, context.getString(StringIds.music), "ic_music")); // music or audio
    return menuItems;
  }
}

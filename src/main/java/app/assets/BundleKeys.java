package app.assets;

/**
 * Names of the bundled stickers of each category, each drawn from assets/stickers/<name>.png.
 * The tree ships neither the sticker files nor their names, so every list is empty and
 * ResourceCatalog.getStickerCategories leaves the category out.
 */
public abstract class BundleKeys {
    public static String[] animalStickers = {};
    public static String[] anniversaryStickers = {};
    public static String[] babyStickers = {};
    public static String[] birthdayStickers = {};
    public static String[] carStickers = {};
    public static String[] cartoonStickers = {};
    public static String[] circleStickers = {};
    public static String[] collegeStickers = {};
    public static String[] danceStickers = {};
    public static String[] decorationStickers = {};
    public static String[] engagementStickers = {};
    public static String[] festivalStickers = {};
    public static String[] foodStickers = {};
    public static String[] halloweenStickers = {};
    public static String[] houseStickers = {};
    public static String[] loveStickers = {};
    public static String[] musicStickers = {};
    public static String[] natureStickers = {};
    public static String[] ornamentStickers = {};
    public static String[] partyStickers = {};
    public static String[] restaurantStickers = {};
    public static String[] ribbonStickers = {};
    public static String[] shapeStickers = {};
    public static String[] sportStickers = {};
    public static String[] travelStickers = {};
    public static String[] weddingStickers = {};
}

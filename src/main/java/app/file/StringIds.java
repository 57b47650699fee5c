/*
 * Collects string resource ids as public static int fields for getString-style lookups. Two
 * columns of literal numbers come first. After them come fields copied from R.string in the app's
 * generated R class when this class initializes. Being non-final, no field is a compile-time
 * constant: none can be a switch case label, and reassigning one changes the text every later
 * lookup through it gets.
 */
package app.file;

/**
 * Abstract with only static members, so it cannot be instantiated directly and its fields are read
 * as StringIds.name.
 */
public abstract class StringIds {
/**
 * Each line pairs a letter field with its 0-suffixed partner. Reading all letter fields from a to
 * Z, then all 0 fields from a0 to X0, the values rise strictly, e.g. stringIdZ = 2131952290 is
 * followed by stringIda0 = 2131952291. All 102 literals are therefore distinct.
 */
public static int stringIda = 2131951678;public static int stringIda0 = 2131952291;
public static int stringIdb = 2131951679;public static int stringIdb0 = 2131952292;
/**
 * The letter column jumps here, from stringIdb = 2131951679 to stringIdc = 2131951739, and jumps
 * again later, so no field can be derived from another by a fixed offset.
 */
public static int stringIdc = 2131951739;public static int stringIdc0 = 2131952293;
public static int stringIdd = 2131951740;public static int stringIdd0 = 2131952294;
public static int stringIde = 2131951741;public static int stringIde0 = 2131952295;
public static int stringIdf = 2131951742;public static int stringIdf0 = 2131952296;
public static int stringIdg = 2131951743;public static int stringIdg0 = 2131952297;
public static int stringIdh = 2131951744;public static int stringIdh0 = 2131952298;
public static int stringIdi = 2131951745;public static int stringIdi0 = 2131952299;
public static int stringIdj = 2131951746;public static int stringIdj0 = 2131952300;
public static int stringIdk = 2131951747;public static int stringIdk0 = 2131952301;
public static int stringIdl = 2131951748;public static int stringIdl0 = 2131952302;
/**
 * The 0 column starts skipping numbers here (stringIdl0 = 2131952302, stringIdm0 = 2131952305), so
 * adjacent lines need not hold adjacent values.
 */
public static int stringIdm = 2131951749;public static int stringIdm0 = 2131952305;
public static int stringIdn = 2131951750;public static int stringIdn0 = 2131952309;
public static int stringIdo = 2131951751;public static int stringIdo0 = 2131952311;
public static int stringIdp = 2131951752;public static int stringIdp0 = 2131952312;
public static int stringIdq = 2131951753;public static int stringIdq0 = 2131952315;
public static int stringIdr = 2131951754;public static int stringIdr0 = 2131952316;
public static int stringIds = 2131951755;public static int stringIds0 = 2131952318;
public static int stringIdt = 2131951756;public static int stringIdt0 = 2131952320;
public static int stringIdu = 2131951757;public static int stringIdu0 = 2131952321;
public static int stringIdv = 2131951758;public static int stringIdv0 = 2131952322;
public static int stringIdw = 2131951759;public static int stringIdw0 = 2131952323;
public static int stringIdx = 2131951760;public static int stringIdx0 = 2131952326;
public static int stringIdy = 2131951761;public static int stringIdy0 = 2131952332;
public static int stringIdz = 2131951762;public static int stringIdz0 = 2131952335;
public static int stringIdA = 2131951763;public static int stringIdA0 = 2131952336;
public static int stringIdB = 2131951764;public static int stringIdB0 = 2131952339;
/**
 * stringIdC to stringIdF are spread far apart (2131951805, 2131951825, 2131951863, 2131951936)
 * before stringIdG jumps to 2131952254. Order by name still matches order by value.
 */
public static int stringIdC = 2131951805;public static int stringIdC0 = 2131952340;
public static int stringIdD = 2131951825;public static int stringIdD0 = 2131952342;
public static int stringIdE = 2131951863;public static int stringIdE0 = 2131952345;
public static int stringIdF = 2131951936;public static int stringIdF0 = 2131952346;
public static int stringIdG = 2131952254;public static int stringIdG0 = 2131952348;
public static int stringIdH = 2131952256;public static int stringIdH0 = 2131952351;
public static int stringIdI = 2131952262;public static int stringIdI0 = 2131952352;
public static int stringIdJ = 2131952263;public static int stringIdJ0 = 2131952356;
public static int stringIdK = 2131952264;public static int stringIdK0 = 2131952357;
public static int stringIdL = 2131952266;public static int stringIdL0 = 2131952358;
public static int stringIdM = 2131952267;public static int stringIdM0 = 2131952361;
public static int stringIdN = 2131952268;public static int stringIdN0 = 2131952362;
public static int stringIdO = 2131952269;public static int stringIdO0 = 2131952364;
public static int stringIdP = 2131952270;public static int stringIdP0 = 2131952365;
public static int stringIdQ = 2131952274;public static int stringIdQ0 = 2131952367;
public static int stringIdR = 2131952275;public static int stringIdR0 = 2131952387;
public static int stringIdS = 2131952277;public static int stringIdS0 = 2131952414;
public static int stringIdT = 2131952279;public static int stringIdT0 = 2131952433;
public static int stringIdU = 2131952280;public static int stringIdU0 = 2131952435;
public static int stringIdV = 2131952281;public static int stringIdV0 = 2131952497;
public static int stringIdW = 2131952282;public static int stringIdW0 = 2131952498;
public static int stringIdX = 2131952288;public static int stringIdX0 = 2131952618;
/**
 * stringIdY and stringIdZ have no 0 partner: the 0 column ends at stringIdX0, two rows before the
 * letter column ends.
 */
public static int stringIdY = 2131952289;
public static int stringIdZ = 2131952290;
/**
 * From here each value is copied once from R.string during class initialization. Unlike the
 * literals above, these follow whatever the R class was compiled with.
 */
public static int alignment = com.torrolin.videoinvitationmaker.R.string.alignment;
public static int animation = com.torrolin.videoinvitationmaker.R.string.animation;
public static int background = com.torrolin.videoinvitationmaker.R.string.background;
/**
 * Category fields keep their resource names unchanged, so each maps one to one by name to its
 * R.string entry.
 */
public static int categoryAnimal = com.torrolin.videoinvitationmaker.R.string.categoryAnimal;
public static int categoryAnniversary = com.torrolin.videoinvitationmaker.R.string.categoryAnniversary;
public static int categoryBaby = com.torrolin.videoinvitationmaker.R.string.categoryBaby;
public static int categoryBirthday = com.torrolin.videoinvitationmaker.R.string.categoryBirthday;
public static int categoryCars = com.torrolin.videoinvitationmaker.R.string.categoryCars;
public static int categoryCartoons = com.torrolin.videoinvitationmaker.R.string.categoryCartoons;
public static int categoryCircle = com.torrolin.videoinvitationmaker.R.string.categoryCircle;
public static int categoryCollege = com.torrolin.videoinvitationmaker.R.string.categoryCollege;
public static int categoryDance = com.torrolin.videoinvitationmaker.R.string.categoryDance;
public static int categoryDecoration = com.torrolin.videoinvitationmaker.R.string.categoryDecoration;
public static int categoryEngagement = com.torrolin.videoinvitationmaker.R.string.categoryEngagement;
public static int categoryFestival = com.torrolin.videoinvitationmaker.R.string.categoryFestival;
public static int categoryFood = com.torrolin.videoinvitationmaker.R.string.categoryFood;
public static int categoryHalloween = com.torrolin.videoinvitationmaker.R.string.categoryHalloween;
public static int categoryHouse = com.torrolin.videoinvitationmaker.R.string.categoryHouse;
public static int categoryLove = com.torrolin.videoinvitationmaker.R.string.categoryLove;
public static int categoryMusic = com.torrolin.videoinvitationmaker.R.string.categoryMusic;
public static int categoryNature = com.torrolin.videoinvitationmaker.R.string.categoryNature;
public static int categoryOrnaments = com.torrolin.videoinvitationmaker.R.string.categoryOrnaments;
public static int categoryParty = com.torrolin.videoinvitationmaker.R.string.categoryParty;
public static int categoryRestaurants = com.torrolin.videoinvitationmaker.R.string.categoryRestaurants;
public static int categoryRibbon = com.torrolin.videoinvitationmaker.R.string.categoryRibbon;
public static int categoryShapes = com.torrolin.videoinvitationmaker.R.string.categoryShapes;
public static int categorySports = com.torrolin.videoinvitationmaker.R.string.categorySports;
public static int categoryTravel = com.torrolin.videoinvitationmaker.R.string.categoryTravel;
public static int categoryWedding = com.torrolin.videoinvitationmaker.R.string.categoryWedding;
public static int changeSticker = com.torrolin.videoinvitationmaker.R.string.changeSticker;
public static int color = com.torrolin.videoinvitationmaker.R.string.color;
public static int colorPalette = com.torrolin.videoinvitationmaker.R.string.colorPalette;
public static int copy = com.torrolin.videoinvitationmaker.R.string.copy;
public static int crop = com.torrolin.videoinvitationmaker.R.string.crop;
public static int done = com.torrolin.videoinvitationmaker.R.string.done;
public static int duplicate = com.torrolin.videoinvitationmaker.R.string.duplicate;
public static int edit = com.torrolin.videoinvitationmaker.R.string.edit;
public static int flip = com.torrolin.videoinvitationmaker.R.string.flip;
public static int font = com.torrolin.videoinvitationmaker.R.string.font;
public static int gallery = com.torrolin.videoinvitationmaker.R.string.gallery;
public static int gradient = com.torrolin.videoinvitationmaker.R.string.gradient;
public static int layers = com.torrolin.videoinvitationmaker.R.string.layers;
public static int lock = com.torrolin.videoinvitationmaker.R.string.lock;
public static int music = com.torrolin.videoinvitationmaker.R.string.music;
public static int nudge = com.torrolin.videoinvitationmaker.R.string.nudge;
public static int pageBackground = com.torrolin.videoinvitationmaker.R.string.pageBackground;
public static int pages = com.torrolin.videoinvitationmaker.R.string.pages;
public static int ratio = com.torrolin.videoinvitationmaker.R.string.ratio;
public static int shadow = com.torrolin.videoinvitationmaker.R.string.shadow;
public static int sticker = com.torrolin.videoinvitationmaker.R.string.sticker;
public static int text = com.torrolin.videoinvitationmaker.R.string.text;
public static int textColor = com.torrolin.videoinvitationmaker.R.string.textColor;
public static int texture = com.torrolin.videoinvitationmaker.R.string.texture;
public static int ungroup = com.torrolin.videoinvitationmaker.R.string.ungroup;
public static int userImage = com.torrolin.videoinvitationmaker.R.string.userImage;
public static int primaryButtonLabel = com.torrolin.videoinvitationmaker.R.string.primaryButtonLabel;
public static int secondaryButtonLabel = com.torrolin.videoinvitationmaker.R.string.secondaryButtonLabel;
public static int select_file = com.torrolin.videoinvitationmaker.R.string.select_file;
public static int selected_path = com.torrolin.videoinvitationmaker.R.string.selected_path;
public static int tickerTitle = com.torrolin.videoinvitationmaker.R.string.tickerTitle;
public static int tickerSubtitle = com.torrolin.videoinvitationmaker.R.string.tickerSubtitle;
public static int notificationAction = com.torrolin.videoinvitationmaker.R.string.notificationAction;
public static int savingComplete = com.torrolin.videoinvitationmaker.R.string.savingComplete;
public static int lockedTemplate = com.torrolin.videoinvitationmaker.R.string.lockedTemplate;
public static int useTemplate = com.torrolin.videoinvitationmaker.R.string.useTemplate;
public static int useTemplateVertical = com.torrolin.videoinvitationmaker.R.string.useTemplateVertical;
public static int error_code = com.torrolin.videoinvitationmaker.R.string.error_code;
/**
 * Field names stop matching resource names here: ITEM_NAME reads invitation_item_name. When
 * tracing a string, search by the R.string name, not the field name.
 */
public static int ITEM_NAME = com.torrolin.videoinvitationmaker.R.string.invitation_item_name;
/**
 * errorTitle and error_title read two different resources, errorDialogTitle and error_title, so
 * they can hold different text despite their similar names.
 */
public static int errorTitle = com.torrolin.videoinvitationmaker.R.string.errorDialogTitle;
public static int error_title = com.torrolin.videoinvitationmaker.R.string.error_title;
/**
 * Reads R.string.app_name; the field name alone does not show which resource it is.
 */
public static int app_name_without_trademark = com.torrolin.videoinvitationmaker.R.string.app_name;
/**
 * orientationDefaultLabel and orientationToggledLabel read the crop_shape_rectangle and
 * crop_shape_oval strings. Editing those strings changes these labels too.
 */
public static int orientationDefaultLabel = com.torrolin.videoinvitationmaker.R.string.crop_shape_rectangle;
public static int orientationToggledLabel = com.torrolin.videoinvitationmaker.R.string.crop_shape_oval;
public static int case_caps_on = com.torrolin.videoinvitationmaker.R.string.case_caps_on;
public static int case_caps_off = com.torrolin.videoinvitationmaker.R.string.case_caps_off;
/**
 * errorMessage reads error_message, and dismissLabel reads errorDialogButton rather than a
 * resource named after dismissal.
 */
public static int errorMessage = com.torrolin.videoinvitationmaker.R.string.error_message;
public static int dismissLabel = com.torrolin.videoinvitationmaker.R.string.errorDialogButton;
/**
 * These five fields rename their resources: music_default_name, music_default_title,
 * animation_value_unit, timeline_parent_label and timeline_child_label.
 */
public static int defaultMusicName = com.torrolin.videoinvitationmaker.R.string.music_default_name;
public static int defaultMusicTitle = com.torrolin.videoinvitationmaker.R.string.music_default_title;
public static int valueUnit = com.torrolin.videoinvitationmaker.R.string.animation_value_unit;
public static int parentLabel = com.torrolin.videoinvitationmaker.R.string.timeline_parent_label;
public static int childLabel = com.torrolin.videoinvitationmaker.R.string.timeline_child_label;
}

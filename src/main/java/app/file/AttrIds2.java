/*
 * Keeps attribute-related ints and int arrays as public static fields. The first group is literal
 * numbers. The second copies styleable arrays and their index constants from the app's generated R
 * class when this class is first initialized. No field is final, so any code may reassign one and
 * every later reader sees the new value, and none can serve as a switch case label.
 */
package app.file;

/**
 * Abstract with only static members, so it cannot be instantiated directly and its fields are read
 * through the class name.
 */
public abstract class AttrIds2 {
/**
 * Array fields hold references, so any caller can overwrite an element and every other reader of
 * the same array sees the change.
 */
public static int[] attra = {2130968747};
public static int attra0 = 1;
public static int attrb = 0;
public static int attrb0 = 2;
public static int[] attrc = {2130969207};
public static int attrc0 = 3;
public static int attrd = 0;
public static int[] attrd0 = {2130968903, 2130969550, 2130969685};
public static int[] attre = {2130968748, 2130968749, 2130969235};
public static int[] attre0 = {2130968965};
public static int attrf = 0;
public static int attrf0 = 0;
public static int attrg = 1;
public static int attrh = 2;
public static int[] attri = {2130969684};
public static int attrj = 0;
/**
 * Thirty-nine entries at positions 0 to 38. The run of ints from attrl (0) to attrX (38) below
 * covers exactly those positions, e.g. attrX = 38 matches the last entry.
 */
public static int[] attrk = {16842996, 16842997, 2130969182, 2130969184, 2130969190, 2130969196, 2130969197, 2130969198,
        2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969206, 2130969208, 2130969209,
        2130969210, 2130969211, 2130969212, 2130969216, 2130969566, 2130969567, 2130969831, 2130969880, 2130969881,
        2130969891, 2130969892, 2130969893, 2130969894, 2130969895, 2130969898, 2130969899, 2130969900, 2130969901,
        2130969902, 2130969905, 2130969906, 2130969908};
/**
 * These values rise by one per field with no gaps from 0 to 38, so each stays within attrk's
 * bounds. Adding an entry to attrk or removing one leaves them unchanged.
 */
public static int attrl = 0;
public static int attrm = 1;
public static int attrn = 2;
public static int attro = 3;
public static int attrp = 4;
public static int attrq = 5;
public static int attrr = 6;
public static int attrs = 7;
public static int attrt = 8;
public static int attru = 9;
public static int attrv = 10;
public static int attrw = 11;
public static int attrx = 12;
public static int attry = 13;
public static int attrz = 14;
public static int attrA = 15;
public static int attrB = 16;
public static int attrC = 17;
public static int attrD = 18;
public static int attrE = 19;
public static int attrF = 20;
public static int attrG = 21;
public static int attrH = 22;
public static int attrI = 23;
public static int attrJ = 24;
public static int attrK = 25;
public static int attrL = 26;
public static int attrM = 27;
public static int attrN = 28;
public static int attrO = 29;
public static int attrP = 30;
public static int attrQ = 31;
public static int attrR = 32;
public static int attrS = 33;
public static int attrT = 34;
public static int attrU = 35;
public static int attrV = 36;
public static int attrW = 37;
public static int attrX = 38;
public static int attrY[] = {2130968993, 2130969249, 2130969250, 2130970011};
public static int attrZ = 0;
/**
 * An R.styleable array holds attribute ids, and each Name_attr constant is that attribute's index
 * within its array. Pass the array to obtainStyledAttributes and read the TypedArray with the
 * index, e.g. linearHorizontalRecyclerSpanCount with linearHorizontalRecycler. The field is the
 * same array object as the R array, not a copy.
 */
public static int[] linearHorizontalRecycler = com.torrolin.videoinvitationmaker.R.styleable.LinearHorizontalRecycler;
public static int linearHorizontalRecyclerCountFromAdapter = com.torrolin.videoinvitationmaker.R.styleable.LinearHorizontalRecycler_countFromAdapter;
public static int linearHorizontalRecyclerSpanCount = com.torrolin.videoinvitationmaker.R.styleable.LinearHorizontalRecycler_spanCount;
public static int linearHorizontalRecyclerRatioWidth = com.torrolin.videoinvitationmaker.R.styleable.LinearHorizontalRecycler_ratioWidth;
public static int linearHorizontalRecyclerRatioHeight = com.torrolin.videoinvitationmaker.R.styleable.LinearHorizontalRecycler_ratioHeight;
public static int[] customColorButton = com.torrolin.videoinvitationmaker.R.styleable.CustomColorButton;
public static int customColorButtonColor = com.torrolin.videoinvitationmaker.R.styleable.CustomColorButton_color;
public static int[] customImageButton = com.torrolin.videoinvitationmaker.R.styleable.CustomImageButton;
public static int customImageButtonImage = com.torrolin.videoinvitationmaker.R.styleable.CustomImageButton_image;
public static int[] imageTextButton = com.torrolin.videoinvitationmaker.R.styleable.ImageTextButton;
public static int imageTextButtonImage = com.torrolin.videoinvitationmaker.R.styleable.ImageTextButton_image;
public static int imageTextButtonText = com.torrolin.videoinvitationmaker.R.styleable.ImageTextButton_text;
public static int imageTextButtonSelected = com.torrolin.videoinvitationmaker.R.styleable.ImageTextButton_selected;
public static int[] customTextRoundedBgButton = com.torrolin.videoinvitationmaker.R.styleable.CustomTextRoundedBgButton;
public static int customTextRoundedBgButtonSelected = com.torrolin.videoinvitationmaker.R.styleable.CustomTextRoundedBgButton_selected;
/**
 * These two keep the R field names verbatim, unlike the camel-cased copies above. The
 * array-plus-index pairing is the same.
 */
public static int[] WeightedRelativeLayout = com.torrolin.videoinvitationmaker.R.styleable.WeightedRelativeLayout;
public static int WeightedRelativeLayout_weight = com.torrolin.videoinvitationmaker.R.styleable.WeightedRelativeLayout_weight;
}

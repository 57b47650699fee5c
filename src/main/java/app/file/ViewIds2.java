/*
 * Holds view ids as public static int fields for findViewById lookups. A grid of literal numbers
 * comes first, one row per letter with up to five columns. It is followed by fields copied from
 * R.id in the app's generated R class. Reading any field initializes the whole class, running
 * every copy at once. The fields are neither final nor compile-time constants, so none can be a
 * switch case label, and any reassignment changes what every later lookup through that field
 * finds.
 */
package app.file;

/**
 * Abstract with only static members, so it cannot be instantiated directly and acts as a holder
 * read by class name.
 */
public abstract class ViewIds2 {
/**
 * Each row holds a letter field plus its 0, 1, 2 and 3 variants. Reading column by column gives
 * one strictly rising sequence: all base fields a to Z, then all 0 fields, then the 1, 2 and 3
 * columns. So all 259 literals differ, e.g. viewIdZ = 2131362024 is followed by viewIda0 =
 * 2131362026.
 */
public static int viewIda = 2131361802;public static int viewIda0 = 2131362026;public static int viewIda1 = 2131362274;public static int viewIda2 = 2131362547;public static int viewIda3 = 2131362746;
public static int viewIdb = 2131361803;public static int viewIdb0 = 2131362027;public static int viewIdb1 = 2131362276;public static int viewIdb2 = 2131362550;public static int viewIdb3 = 2131362747;
/**
 * The base column jumps here, from viewIdb = 2131361803 to viewIdc = 2131361887, and gaps of
 * varying size recur throughout, so no field can be computed from another by a fixed offset.
 */
public static int viewIdc = 2131361887;public static int viewIdc0 = 2131362028;public static int viewIdc1 = 2131362284;public static int viewIdc2 = 2131362551;public static int viewIdc3 = 2131362761;
public static int viewIdd = 2131361889;public static int viewIdd0 = 2131362029;public static int viewIdd1 = 2131362293;public static int viewIdd2 = 2131362552;public static int viewIdd3 = 2131362782;
public static int viewIde = 2131361892;public static int viewIde0 = 2131362031;public static int viewIde1 = 2131362294;public static int viewIde2 = 2131362553;public static int viewIde3 = 2131362784;
public static int viewIdf = 2131361902;public static int viewIdf0 = 2131362033;public static int viewIdf1 = 2131362295;public static int viewIdf2 = 2131362554;public static int viewIdf3 = 2131362785;
public static int viewIdg = 2131361903;public static int viewIdg0 = 2131362034;public static int viewIdg1 = 2131362299;public static int viewIdg2 = 2131362555;public static int viewIdg3 = 2131362786;
public static int viewIdh = 2131361904;public static int viewIdh0 = 2131362035;public static int viewIdh1 = 2131362300;public static int viewIdh2 = 2131362556;public static int viewIdh3 = 2131362787;
public static int viewIdi = 2131361905;public static int viewIdi0 = 2131362046;public static int viewIdi1 = 2131362301;public static int viewIdi2 = 2131362557;public static int viewIdi3 = 2131362788;
public static int viewIdj = 2131361906;public static int viewIdj0 = 2131362047;public static int viewIdj1 = 2131362302;public static int viewIdj2 = 2131362559;public static int viewIdj3 = 2131362795;
public static int viewIdk = 2131361911;public static int viewIdk0 = 2131362048;public static int viewIdk1 = 2131362303;public static int viewIdk2 = 2131362564;public static int viewIdk3 = 2131362797;
public static int viewIdl = 2131361912;public static int viewIdl0 = 2131362049;public static int viewIdl1 = 2131362307;public static int viewIdl2 = 2131362567;public static int viewIdl3 = 2131362798;
public static int viewIdm = 2131361914;public static int viewIdm0 = 2131362053;public static int viewIdm1 = 2131362308;public static int viewIdm2 = 2131362571;public static int viewIdm3 = 2131362799;
public static int viewIdn = 2131361915;public static int viewIdn0 = 2131362063;public static int viewIdn1 = 2131362309;public static int viewIdn2 = 2131362575;public static int viewIdn3 = 2131362801;
public static int viewIdo = 2131361916;public static int viewIdo0 = 2131362073;public static int viewIdo1 = 2131362311;public static int viewIdo2 = 2131362585;public static int viewIdo3 = 2131362802;
public static int viewIdp = 2131361917;public static int viewIdp0 = 2131362074;public static int viewIdp1 = 2131362316;public static int viewIdp2 = 2131362587;public static int viewIdp3 = 2131362804;
public static int viewIdq = 2131361933;public static int viewIdq0 = 2131362075;public static int viewIdq1 = 2131362325;public static int viewIdq2 = 2131362591;public static int viewIdq3 = 2131362808;
public static int viewIdr = 2131361955;public static int viewIdr0 = 2131362076;public static int viewIdr1 = 2131362326;public static int viewIdr2 = 2131362596;public static int viewIdr3 = 2131362815;
public static int viewIds = 2131361957;public static int viewIds0 = 2131362080;public static int viewIds1 = 2131362327;public static int viewIds2 = 2131362598;public static int viewIds3 = 2131362817;
public static int viewIdt = 2131361962;public static int viewIdt0 = 2131362081;public static int viewIdt1 = 2131362353;public static int viewIdt2 = 2131362606;public static int viewIdt3 = 2131362824;
public static int viewIdu = 2131361967;public static int viewIdu0 = 2131362082;public static int viewIdu1 = 2131362354;public static int viewIdu2 = 2131362607;public static int viewIdu3 = 2131362825;
public static int viewIdv = 2131361980;public static int viewIdv0 = 2131362083;public static int viewIdv1 = 2131362357;public static int viewIdv2 = 2131362608;public static int viewIdv3 = 2131362826;
public static int viewIdw = 2131361981;public static int viewIdw0 = 2131362085;public static int viewIdw1 = 2131362358;public static int viewIdw2 = 2131362611;public static int viewIdw3 = 2131362828;
public static int viewIdx = 2131361982;public static int viewIdx0 = 2131362087;public static int viewIdx1 = 2131362359;public static int viewIdx2 = 2131362615;public static int viewIdx3 = 2131362829;
public static int viewIdy = 2131361983;public static int viewIdy0 = 2131362094;public static int viewIdy1 = 2131362360;public static int viewIdy2 = 2131362616;public static int viewIdy3 = 2131362830;
public static int viewIdz = 2131361985;public static int viewIdz0 = 2131362095;public static int viewIdz1 = 2131362361;public static int viewIdz2 = 2131362617;public static int viewIdz3 = 2131362832;
public static int viewIdA = 2131361986;public static int viewIdA0 = 2131362102;public static int viewIdA1 = 2131362367;public static int viewIdA2 = 2131362618;public static int viewIdA3 = 2131362833;
public static int viewIdB = 2131361988;public static int viewIdB0 = 2131362103;public static int viewIdB1 = 2131362370;public static int viewIdB2 = 2131362621;public static int viewIdB3 = 2131362834;
public static int viewIdC = 2131361991;public static int viewIdC0 = 2131362105;public static int viewIdC1 = 2131362375;public static int viewIdC2 = 2131362625;public static int viewIdC3 = 2131362835;
public static int viewIdD = 2131361992;public static int viewIdD0 = 2131362110;public static int viewIdD1 = 2131362378;public static int viewIdD2 = 2131362629;public static int viewIdD3 = 2131362836;
public static int viewIdE = 2131361993;public static int viewIdE0 = 2131362114;public static int viewIdE1 = 2131362381;public static int viewIdE2 = 2131362630;public static int viewIdE3 = 2131362838;
public static int viewIdF = 2131361994;public static int viewIdF0 = 2131362115;public static int viewIdF1 = 2131362386;public static int viewIdF2 = 2131362631;public static int viewIdF3 = 2131362861;
public static int viewIdG = 2131361995;public static int viewIdG0 = 2131362116;public static int viewIdG1 = 2131362387;public static int viewIdG2 = 2131362641;public static int viewIdG3 = 2131362884;
/**
 * Column seams are not contiguous everywhere: viewIdZ0 = 2131362253 is followed by viewIda1 =
 * 2131362274, a gap of 21, while viewIdZ1 = 2131362545 is followed by viewIda2 = 2131362547.
 */
public static int viewIdH = 2131361997;public static int viewIdH0 = 2131362130;public static int viewIdH1 = 2131362427;public static int viewIdH2 = 2131362642;public static int viewIdH3 = 2131362889;
public static int viewIdI = 2131361998;public static int viewIdI0 = 2131362165;public static int viewIdI1 = 2131362430;public static int viewIdI2 = 2131362651;public static int viewIdI3 = 2131362901;
public static int viewIdJ = 2131362000;public static int viewIdJ0 = 2131362179;public static int viewIdJ1 = 2131362473;public static int viewIdJ2 = 2131362655;public static int viewIdJ3 = 2131362902;
public static int viewIdK = 2131362001;public static int viewIdK0 = 2131362183;public static int viewIdK1 = 2131362475;public static int viewIdK2 = 2131362656;public static int viewIdK3 = 2131362906;
public static int viewIdL = 2131362003;public static int viewIdL0 = 2131362211;public static int viewIdL1 = 2131362476;public static int viewIdL2 = 2131362657;public static int viewIdL3 = 2131362908;
public static int viewIdM = 2131362004;public static int viewIdM0 = 2131362212;public static int viewIdM1 = 2131362478;public static int viewIdM2 = 2131362658;public static int viewIdM3 = 2131362913;
public static int viewIdN = 2131362006;public static int viewIdN0 = 2131362213;public static int viewIdN1 = 2131362479;public static int viewIdN2 = 2131362671;public static int viewIdN3 = 2131362918;
public static int viewIdO = 2131362008;public static int viewIdO0 = 2131362214;public static int viewIdO1 = 2131362480;public static int viewIdO2 = 2131362672;public static int viewIdO3 = 2131362920;
public static int viewIdP = 2131362010;public static int viewIdP0 = 2131362215;public static int viewIdP1 = 2131362482;public static int viewIdP2 = 2131362690;public static int viewIdP3 = 2131362922;
public static int viewIdQ = 2131362011;public static int viewIdQ0 = 2131362216;public static int viewIdQ1 = 2131362484;public static int viewIdQ2 = 2131362691;public static int viewIdQ3 = 2131362923;
public static int viewIdR = 2131362012;public static int viewIdR0 = 2131362217;public static int viewIdR1 = 2131362494;public static int viewIdR2 = 2131362708;public static int viewIdR3 = 2131362924;
public static int viewIdS = 2131362013;public static int viewIdS0 = 2131362232;public static int viewIdS1 = 2131362505;public static int viewIdS2 = 2131362709;public static int viewIdS3 = 2131362925;
public static int viewIdT = 2131362015;public static int viewIdT0 = 2131362235;public static int viewIdT1 = 2131362511;public static int viewIdT2 = 2131362711;public static int viewIdT3 = 2131362926;
public static int viewIdU = 2131362016;public static int viewIdU0 = 2131362238;public static int viewIdU1 = 2131362513;public static int viewIdU2 = 2131362712;public static int viewIdU3 = 2131362928;
public static int viewIdV = 2131362017;public static int viewIdV0 = 2131362243;public static int viewIdV1 = 2131362514;public static int viewIdV2 = 2131362713;public static int viewIdV3 = 2131362933;
public static int viewIdW = 2131362018;public static int viewIdW0 = 2131362244;public static int viewIdW1 = 2131362515;public static int viewIdW2 = 2131362719;public static int viewIdW3 = 2131362936;
public static int viewIdX = 2131362019;public static int viewIdX0 = 2131362249;public static int viewIdX1 = 2131362541;public static int viewIdX2 = 2131362740;public static int viewIdX3 = 2131362937;
public static int viewIdY = 2131362021;public static int viewIdY0 = 2131362251;public static int viewIdY1 = 2131362544;public static int viewIdY2 = 2131362744;public static int viewIdY3 = 2131362954;
/**
 * The Z row stops at viewIdZ2 = 2131362745, which is followed in value by viewIda3 = 2131362746.
 * There is no viewIdZ3, so the 3 column ends at viewIdY3.
 */
public static int viewIdZ = 2131362024;public static int viewIdZ0 = 2131362253;public static int viewIdZ1 = 2131362545;public static int viewIdZ2 = 2131362745;
/**
 * From here each field is copied once from R.id at class initialization. These follow the compiled
 * R class, while the literals above stay as written even if R.id values change.
 */
public static int confirmButton = com.torrolin.videoinvitationmaker.R.id.confirmButton;
public static int applyButton = com.torrolin.videoinvitationmaker.R.id.applyButton;
/**
 * Field names equal their R.id names in this block, except btnCancel, progressContainer and
 * stickerContainer below.
 */
public static int orientationButton = com.torrolin.videoinvitationmaker.R.id.orientationButton;
public static int ratioList = com.torrolin.videoinvitationmaker.R.id.ratioList;
public static int cropPreview = com.torrolin.videoinvitationmaker.R.id.cropPreview;
public static int primaryIcon = com.torrolin.videoinvitationmaker.R.id.primaryIcon;
public static int secondaryIcon = com.torrolin.videoinvitationmaker.R.id.secondaryIcon;
public static int itemTitle = com.torrolin.videoinvitationmaker.R.id.itemTitle;
public static int itemSubtitle = com.torrolin.videoinvitationmaker.R.id.itemSubtitle;
public static int imageContainer = com.torrolin.videoinvitationmaker.R.id.imageContainer;
public static int buttonImage = com.torrolin.videoinvitationmaker.R.id.buttonImage;
public static int buttonText = com.torrolin.videoinvitationmaker.R.id.buttonText;
public static int roundImage = com.torrolin.videoinvitationmaker.R.id.roundImage;
public static int checkIcon = com.torrolin.videoinvitationmaker.R.id.checkIcon;

  // the sticker panel
  public static int btnCancel = com.torrolin.videoinvitationmaker.R.id.sticker_cancel;
  /**
   * Like btnCancel above, progressContainer and stickerContainer read sticker_-prefixed ids.
   * Search by the R.id name to find the view in layout XML.
   */
  public static int progressContainer = com.torrolin.videoinvitationmaker.R.id.sticker_progress_container;
  public static int stickerContainer = com.torrolin.videoinvitationmaker.R.id.sticker_panel_container;
/**
 * From contentContainer on, each field name is again identical to its R.id entry.
 */
public static int contentContainer = com.torrolin.videoinvitationmaker.R.id.contentContainer;
public static int opacitySlider = com.torrolin.videoinvitationmaker.R.id.opacitySlider;
public static int opacityProgressText = com.torrolin.videoinvitationmaker.R.id.opacityProgressText;
/**
 * Snake_case and camelCase fields are mixed because each follows its resource's own name. Keeping
 * a new field's name equal to its R.id name preserves that one-to-one mapping.
 */
public static int rl_text_shadow_container = com.torrolin.videoinvitationmaker.R.id.rl_text_shadow_container;
public static int csv_shadow_radius = com.torrolin.videoinvitationmaker.R.id.csv_shadow_radius;
public static int tv_shadow_percentage = com.torrolin.videoinvitationmaker.R.id.tv_shadow_percentage;
public static int horizontalScroller = com.torrolin.videoinvitationmaker.R.id.horizontalScroller;
public static int verticalScroller = com.torrolin.videoinvitationmaker.R.id.verticalScroller;
public static int treeContainer = com.torrolin.videoinvitationmaker.R.id.treeContainer;
public static int finishButton = com.torrolin.videoinvitationmaker.R.id.finishButton;
public static int closeButton = com.torrolin.videoinvitationmaker.R.id.closeButton;
public static int treeParent = com.torrolin.videoinvitationmaker.R.id.treeParent;
public static int lockIcon = com.torrolin.videoinvitationmaker.R.id.lockIcon;
public static int sidePanel = com.torrolin.videoinvitationmaker.R.id.sidePanel;
public static int fontItemContainer = com.torrolin.videoinvitationmaker.R.id.fontItemContainer;
public static int fontNameText = com.torrolin.videoinvitationmaker.R.id.fontNameText;
public static int fontCheckIcon = com.torrolin.videoinvitationmaker.R.id.fontCheckIcon;
public static int fontRecyclerView = com.torrolin.videoinvitationmaker.R.id.fontRecyclerView;
public static int align_left_button = com.torrolin.videoinvitationmaker.R.id.align_left_button;
public static int align_center_button = com.torrolin.videoinvitationmaker.R.id.align_center_button;
public static int align_right_button = com.torrolin.videoinvitationmaker.R.id.align_right_button;
public static int case_button = com.torrolin.videoinvitationmaker.R.id.case_button;
public static int line_spacing_slider = com.torrolin.videoinvitationmaker.R.id.line_spacing_slider;
public static int line_spacing_value = com.torrolin.videoinvitationmaker.R.id.line_spacing_value;
public static int letter_spacing_slider = com.torrolin.videoinvitationmaker.R.id.letter_spacing_slider;
public static int letter_spacing_value = com.torrolin.videoinvitationmaker.R.id.letter_spacing_value;
public static int font_size_slider = com.torrolin.videoinvitationmaker.R.id.font_size_slider;
public static int trackTitle = com.torrolin.videoinvitationmaker.R.id.trackTitle;
public static int trackDuration = com.torrolin.videoinvitationmaker.R.id.trackDuration;
public static int trackBadge = com.torrolin.videoinvitationmaker.R.id.trackBadge;
public static int trackCover = com.torrolin.videoinvitationmaker.R.id.trackCover;
public static int trackPlayState = com.torrolin.videoinvitationmaker.R.id.trackPlayState;
public static int trackRow = com.torrolin.videoinvitationmaker.R.id.trackRow;
public static int addMusicButton = com.torrolin.videoinvitationmaker.R.id.addMusicButton;
public static int trackList = com.torrolin.videoinvitationmaker.R.id.trackList;
public static int musicTitle = com.torrolin.videoinvitationmaker.R.id.musicTitle;
public static int playLayout = com.torrolin.videoinvitationmaker.R.id.playLayout;
public static int pauseLayout = com.torrolin.videoinvitationmaker.R.id.pauseLayout;
public static int playPauseLayout = com.torrolin.videoinvitationmaker.R.id.playPauseLayout;
public static int skipNextLayout = com.torrolin.videoinvitationmaker.R.id.skipNextLayout;
public static int rewindLayout = com.torrolin.videoinvitationmaker.R.id.rewindLayout;
public static int inButton = com.torrolin.videoinvitationmaker.R.id.inButton;
public static int outButton = com.torrolin.videoinvitationmaker.R.id.outButton;
public static int loopButton = com.torrolin.videoinvitationmaker.R.id.loopButton;
public static int optionList = com.torrolin.videoinvitationmaker.R.id.optionList;
public static int effectList = com.torrolin.videoinvitationmaker.R.id.effectList;
public static int sliderContainer = com.torrolin.videoinvitationmaker.R.id.sliderContainer;
/**
 * slider and valueText are generic ids that any layout may declare. The view whose findViewById is
 * called decides which instance is found.
 */
public static int slider = com.torrolin.videoinvitationmaker.R.id.slider;
public static int valueText = com.torrolin.videoinvitationmaker.R.id.valueText;
public static int sizeText = com.torrolin.videoinvitationmaker.R.id.sizeText;
public static int resetButton = com.torrolin.videoinvitationmaker.R.id.resetButton;
public static int resetButtonText = com.torrolin.videoinvitationmaker.R.id.resetButtonText;
public static int effectLabel = com.torrolin.videoinvitationmaker.R.id.effectLabel;
public static int effectIcon = com.torrolin.videoinvitationmaker.R.id.effectIcon;
public static int effectBackground = com.torrolin.videoinvitationmaker.R.id.effectBackground;
public static int optionText = com.torrolin.videoinvitationmaker.R.id.optionText;
public static int optionIndicator = com.torrolin.videoinvitationmaker.R.id.optionIndicator;
public static int scrollContentContainer = com.torrolin.videoinvitationmaker.R.id.scrollContentContainer;
public static int componentTimelineView = com.torrolin.videoinvitationmaker.R.id.componentTimelineView;
/**
 * Generic ids such as icon, title, container and label can appear in many layouts. findViewById on
 * a given root returns the first matching view in that hierarchy, so the choice of root decides
 * which view comes back.
 */
public static int icon = com.torrolin.videoinvitationmaker.R.id.icon;
public static int title = com.torrolin.videoinvitationmaker.R.id.title;
public static int subtitle = com.torrolin.videoinvitationmaker.R.id.subtitle;
public static int container = com.torrolin.videoinvitationmaker.R.id.container;
public static int label = com.torrolin.videoinvitationmaker.R.id.label;
public static int checkMark = com.torrolin.videoinvitationmaker.R.id.checkMark;
public static int separator = com.torrolin.videoinvitationmaker.R.id.separator;
public static int image = com.torrolin.videoinvitationmaker.R.id.image;
public static int itemFrame = com.torrolin.videoinvitationmaker.R.id.itemFrame;
public static int next_button = com.torrolin.videoinvitationmaker.R.id.next_button;
public static int prev_button = com.torrolin.videoinvitationmaker.R.id.prev_button;
public static int panel_container = com.torrolin.videoinvitationmaker.R.id.panel_container;
}

/*
 * Maps drawable resource ids to public static int fields used elsewhere in the app. Two
 * letter-ordered groups hold literal integers. The remaining fields copy ids from the generated R
 * class, and several of them point at the same drawable under different names. Because the fields
 * are not final, callers read them at run time rather than inlining them, and reassigning one
 * changes it for every later reader.
 */
package app.resources2;

public abstract class DrawableRes {
    /**
     * The drawableBig literals rise strictly from A to W, and each one is larger than every value
     * in the drawableA to drawableZ group below.
     */
    public static int drawableBigA = 2131231221;
    public static int drawableBigB = 2131231222;
    public static int drawableBigC = 2131231227;
    public static int drawableBigD = 2131231232;
    public static int drawableBigE = 2131231235;
    public static int drawableBigF = 2131231236;
    public static int drawableBigG = 2131231261;
    public static int drawableBigH = 2131231267;
    public static int drawableBigI = 2131231268;
    public static int drawableBigJ = 2131231272;
    public static int drawableBigK = 2131231310;
    public static int drawableBigL = 2131231377;
    public static int drawableBigM = 2131231382;
    public static int drawableBigN = 2131231410;
    public static int drawableBigO = 2131231438;
    public static int drawableBigP = 2131231481;
    public static int drawableBigQ = 2131231483;
    public static int drawableBigR = 2131231484;
    public static int drawableBigS = 2131231485;
    public static int drawableBigT = 2131231507;
    public static int drawableBigU = 2131231508;
    public static int drawableBigV = 2131231551;
    public static int drawableBigW = 2131231559;
    /**
     * These literals also rise strictly from drawableA to drawableZ. Like the group above, they
     * are fixed numbers and do not track the generated R class.
     */
    public static int drawableA = 2131230864;
    public static int drawableB = 2131230877;
    public static int drawableC = 2131230878;
    public static int drawableD = 2131230879;
    public static int drawableE = 2131230946;
    public static int drawableF = 2131230947;
    public static int drawableG = 2131231006;
    public static int drawableH = 2131231007;
    public static int drawableI = 2131231041;
    public static int drawableJ = 2131231048;
    public static int drawableK = 2131231049;
    public static int drawableL = 2131231070;
    public static int drawableM = 2131231074;
    public static int drawableN = 2131231076;
    public static int drawableO = 2131231088;
    public static int drawableP = 2131231091;
    public static int drawableQ = 2131231145;
    public static int drawableR = 2131231152;
    public static int drawableS = 2131231155;
    public static int drawableT = 2131231156;
    public static int drawableU = 2131231176;
    public static int drawableV = 2131231192;
    public static int drawableW = 2131231200;
    public static int drawableX = 2131231201;
    public static int drawableY = 2131231202;
    public static int drawableZ = 2131231218;
    /**
     * From here on, each field copies its id from the generated R class, so these follow whatever
     * ids the build assigns.
     */
    public static int applogo = com.torrolin.videoinvitationmaker.R.drawable.applogo;
    public static int onboardingPage0 = com.torrolin.videoinvitationmaker.R.drawable.onboarding_page0;
    public static int onboardingPage1 = com.torrolin.videoinvitationmaker.R.drawable.onboarding_page1;
    public static int onboardingPage2 = com.torrolin.videoinvitationmaker.R.drawable.onboarding_page2;
    public static int homeIcon = com.torrolin.videoinvitationmaker.R.drawable.home_icon;
    public static int creationsIcon = com.torrolin.videoinvitationmaker.R.drawable.creations_icon;
    public static int premium_banner = com.torrolin.videoinvitationmaker.R.drawable.premium_banner;
    public static int ic_rate_us = com.torrolin.videoinvitationmaker.R.drawable.ic_rate_us;
    public static int ic_support = com.torrolin.videoinvitationmaker.R.drawable.ic_support;
    public static int ic_privacy_policy = com.torrolin.videoinvitationmaker.R.drawable.ic_privacy_policy;
    public static int ic_share = com.torrolin.videoinvitationmaker.R.drawable.ic_share;
    public static int ic_more_apps = com.torrolin.videoinvitationmaker.R.drawable.ic_more_apps;
    public static int filterIcon = com.torrolin.videoinvitationmaker.R.drawable.filter_icon;
    public static int premiumIcon = com.torrolin.videoinvitationmaker.R.drawable.premium_icon;
    public static int backIcon = com.torrolin.videoinvitationmaker.R.drawable.back_icon;
    public static int searchIcon = com.torrolin.videoinvitationmaker.R.drawable.search_icon;
    public static int cancelIcon = com.torrolin.videoinvitationmaker.R.drawable.cancel_icon;
    public static int loadingImage = com.torrolin.videoinvitationmaker.R.drawable.loading_image;
    public static int errorImage = com.torrolin.videoinvitationmaker.R.drawable.error_image;
    /**
     * noInternetImage reuses the error_image drawable, so it shows the same picture as errorImage;
     * giving it its own image only requires changing this one reference.
     */
    public static int noInternetImage = com.torrolin.videoinvitationmaker.R.drawable.error_image;
    public static int ic_expand = com.torrolin.videoinvitationmaker.R.drawable.ic_expand;
    public static int ic_te_share = com.torrolin.videoinvitationmaker.R.drawable.ic_te_share;
    public static int ic_nw = com.torrolin.videoinvitationmaker.R.drawable.ic_nw;
    /**
     * ALERT_ICON and delete_dialog_image also resolve to error_image, so four fields share one
     * drawable, and replacing error_image changes all of them.
     */
    public static int ALERT_ICON = com.torrolin.videoinvitationmaker.R.drawable.error_image;
    public static int delete_dialog_image = com.torrolin.videoinvitationmaker.R.drawable.error_image;
    /**
     * default_thumb shares loading_image with loadingImage, while default_image uses
     * img_error_small rather than error_image.
     */
    public static int default_thumb = com.torrolin.videoinvitationmaker.R.drawable.loading_image;
    public static int default_image = com.torrolin.videoinvitationmaker.R.drawable.img_error_small;
    public static int category_icon_bg_selected = com.torrolin.videoinvitationmaker.R.drawable.category_icon_bg_selected;
    public static int category_icon_bg = com.torrolin.videoinvitationmaker.R.drawable.category_icon_bg;
    /**
     * The help, more and share panel tabs all share the same two drawables, bg_panel_tab_active
     * and bg_panel_tab_inactive, so these fields alone cannot style the three panels differently.
     */
    public static int bg_help_panel_tab_active = com.torrolin.videoinvitationmaker.R.drawable.bg_panel_tab_active;
    public static int bg_help_panel_tab_inactive = com.torrolin.videoinvitationmaker.R.drawable.bg_panel_tab_inactive;
    public static int bg_more_panel_tab_active = com.torrolin.videoinvitationmaker.R.drawable.bg_panel_tab_active;
    public static int bg_more_panel_tab_inactive = com.torrolin.videoinvitationmaker.R.drawable.bg_panel_tab_inactive;
    public static int bg_share_panel_tab_active = com.torrolin.videoinvitationmaker.R.drawable.bg_panel_tab_active;
    public static int bg_share_panel_tab_inactive = com.torrolin.videoinvitationmaker.R.drawable.bg_panel_tab_inactive;
    public static int ic_info = com.torrolin.videoinvitationmaker.R.drawable.ic_info;
    /**
     * mp_mute_button and mp_volume_button name two distinct drawables, unlike the shared tab and
     * error entries above.
     */
    public static int mp_mute_button = com.torrolin.videoinvitationmaker.R.drawable.mp_mute_button;
    public static int mp_volume_button = com.torrolin.videoinvitationmaker.R.drawable.mp_volume_button;
}

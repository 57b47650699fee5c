/*
 * Collects color resource ids as public static fields: colorA through colorH hold literal
 * integers, and the rest copy ids from the generated R class. The fields are not final, so callers
 * read them at run time instead of inlining them, and any code can reassign them.
 */
package app.resources2;

public abstract class ColorRes {
    /**
     * These literals rise from colorA to colorH. They are fixed numbers rather than lookups in R,
     * so they do not change when generated ids do.
     */
    public static int colorA = 2131099681;
    public static int colorB = 2131099690;
    public static int colorC = 2131099770;
    public static int colorD = 2131099772;
    public static int colorE = 2131099786;
    public static int colorF = 2131099852;
    public static int colorG = 2131100620;
    public static int colorH = 2131100622;
    public static int category_icon_selected = com.torrolin.videoinvitationmaker.R.color.category_icon_selected;
    public static int category_icon_normal = com.torrolin.videoinvitationmaker.R.color.category_icon_normal;
    public static int color_default_transparent = com.torrolin.videoinvitationmaker.R.color.color_default_transparent;
    public static int color_share_page_panel = com.torrolin.videoinvitationmaker.R.color.color_share_page_panel;
    public static int color_share_tabs = com.torrolin.videoinvitationmaker.R.color.color_share_tabs;
    public static int color_share_tabs_active = com.torrolin.videoinvitationmaker.R.color.color_share_tabs_active;
    public static int primary = com.torrolin.videoinvitationmaker.R.color.primary;
    public static int accent = com.torrolin.videoinvitationmaker.R.color.accent;
    public static int text_dark = com.torrolin.videoinvitationmaker.R.color.text_dark;
    public static int background_light = com.torrolin.videoinvitationmaker.R.color.background_light;
    public static int highlight = com.torrolin.videoinvitationmaker.R.color.highlight;
}

/*
 * Lists layout resource ids as public static int fields: layoutA through layoutQ are literal
 * integers, and the named fields copy ids from the generated R class. The fields are not final, so
 * callers read the current value at run time, and any code can reassign one.
 */
package app.resources2;

public abstract class LayoutRes {
    /**
     * These literals rise strictly from layoutA to layoutQ; as fixed numbers, they do not change
     * when the generated R ids do.
     */
    public static int layoutA = 2131558428;
    public static int layoutB = 2131558430;
    public static int layoutC = 2131558432;
    public static int layoutD = 2131558442;
    public static int layoutE = 2131558467;
    public static int layoutF = 2131558471;
    public static int layoutG = 2131558472;
    public static int layoutH = 2131558475;
    public static int layoutI = 2131558476;
    public static int layoutJ = 2131558485;
    public static int layoutK = 2131558489;
    public static int layoutL = 2131558490;
    public static int layoutM = 2131558492;
    public static int layoutN = 2131558502;
    public static int layoutO = 2131558503;
    public static int layoutP = 2131558504;
    public static int layoutQ = 2131558642;
    public static int activity_app_home = com.torrolin.videoinvitationmaker.R.layout.activity_app_home;
    public static int INVITATIONS_VIEW = com.torrolin.videoinvitationmaker.R.layout.invitations_view;
    public static int MY_INVITATIONS = com.torrolin.videoinvitationmaker.R.layout.fragment_my_invitations;
    public static int form_field_view = com.torrolin.videoinvitationmaker.R.layout.form_field_view;
    public static int form_layout_view = com.torrolin.videoinvitationmaker.R.layout.form_layout_view;
    public static int fragment_ai_generator = com.torrolin.videoinvitationmaker.R.layout.fragment_ai_generator;
    public static int fragment_my_projects = com.torrolin.videoinvitationmaker.R.layout.fragment_my_projects;
    /**
     * homePageFragmentLayout and templatesViewLayout differ from their resource names,
     * fragment_home_page and templates_view. template_view is a separate layout, so search by
     * resource name to find users.
     */
    public static int homePageFragmentLayout = com.torrolin.videoinvitationmaker.R.layout.fragment_home_page;
    public static int template_view = com.torrolin.videoinvitationmaker.R.layout.template_view;
    public static int templatesViewLayout = com.torrolin.videoinvitationmaker.R.layout.templates_view;
    public static int item_category = com.torrolin.videoinvitationmaker.R.layout.item_category;
    public static int item_template = com.torrolin.videoinvitationmaker.R.layout.item_template;
    public static int activity_share_image = com.torrolin.videoinvitationmaker.R.layout.activity_share_image;
    public static int activity_premium = com.torrolin.videoinvitationmaker.R.layout.activity_premium;
    public static int dialog_error = com.torrolin.videoinvitationmaker.R.layout.dialog_error;
}

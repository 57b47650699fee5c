/*
 * Public static int view ids in three groups: eleven lettered extras and twenty-six lettered ids
 * with fixed numbers, and a set for the sticker panel read from the generated R class when the
 * class first loads. Nothing here ties a lettered value to a particular view. No field is final,
 * so any code can reassign one, and every later reader sees the new value.
 */
package app.resources;

public abstract class ViewIdResources {
    public static int viewIdExtraA = 2131362633;
    public static int viewIdExtraB = 2131362634;
    public static int viewIdExtraC = 2131362639;
    public static int viewIdExtraD = 2131362640;
    public static int viewIdExtraE = 2131362748;
    public static int viewIdExtraF = 2131362774;
    public static int viewIdExtraG = 2131362795;
    public static int viewIdExtraH = 2131362841;
    public static int viewIdExtraI = 2131362843;
    public static int viewIdExtraJ = 2131362844;
    public static int viewIdExtraK = 2131362898;

    /**
     * The twenty-six lettered ids run from A to Z in rising numeric order, and all eleven extras
     * above are larger than every one of them.
     */
    public static int viewIdA = 2131361890;
    public static int viewIdB = 2131361982;
    public static int viewIdC = 2131361996;
    public static int viewIdD = 2131362023;
    public static int viewIdE = 2131362154;
    public static int viewIdF = 2131362171;
    public static int viewIdG = 2131362184;
    public static int viewIdH = 2131362185;
    public static int viewIdI = 2131362186;
    public static int viewIdJ = 2131362187;
    public static int viewIdK = 2131362188;
    public static int viewIdL = 2131362248;
    public static int viewIdM = 2131362268;
    public static int viewIdN = 2131362285;
    public static int viewIdO = 2131362290;
    public static int viewIdP = 2131362347;
    public static int viewIdQ = 2131362381;
    public static int viewIdR = 2131362391;
    public static int viewIdS = 2131362393;
    public static int viewIdT = 2131362395;
    public static int viewIdU = 2131362396;
    public static int viewIdV = 2131362397;
    public static int viewIdW = 2131362398;
    public static int viewIdX = 2131362573;
    public static int viewIdY = 2131362596;
    public static int viewIdZ = 2131362612;

    // the sticker panel
    public static int fragment_container = com.torrolin.videoinvitationmaker.R.id.fragment_container;
    /**
     * This id and the ones after it are looked up in R when the class loads, so they follow the
     * current resource build rather than a fixed number.
     */
    public static int dialog_root = com.torrolin.videoinvitationmaker.R.id.dialog_root;
    public static int dialog_header = com.torrolin.videoinvitationmaker.R.id.dialog_header;
    public static int dialog_header_text = com.torrolin.videoinvitationmaker.R.id.dialog_header_text;
    public static int dialog_message_text = com.torrolin.videoinvitationmaker.R.id.dialog_message_text;
    public static int dialog_ok_button = com.torrolin.videoinvitationmaker.R.id.dialog_ok_button;
    public static int search_toggle = com.torrolin.videoinvitationmaker.R.id.search_toggle;
    public static int footer_layout = com.torrolin.videoinvitationmaker.R.id.footer_layout;
    public static int search_icon = com.torrolin.videoinvitationmaker.R.id.search_icon;
    public static int submit_button = com.torrolin.videoinvitationmaker.R.id.submit_button;
    public static int header_text = com.torrolin.videoinvitationmaker.R.id.header_text;
    public static int header_container = com.torrolin.videoinvitationmaker.R.id.header_container;
    public static int search_input = com.torrolin.videoinvitationmaker.R.id.search_input;
    public static int recycler_view = com.torrolin.videoinvitationmaker.R.id.recycler_view;
    public static int secondary_container = com.torrolin.videoinvitationmaker.R.id.secondary_container;
    public static int primary_container = com.torrolin.videoinvitationmaker.R.id.primary_container;
    public static int search_container = com.torrolin.videoinvitationmaker.R.id.search_container;
    /**
     * The sticker-list ids are separate R entries from the similar lowercase names above;
     * searchContainer points to search_text_container, not to search_container.
     */
    public static int stickerRecyclerView = com.torrolin.videoinvitationmaker.R.id.sticker_recycler_view;
    public static int listItemParent = com.torrolin.videoinvitationmaker.R.id.list_item_parent;
    public static int tabParent = com.torrolin.videoinvitationmaker.R.id.tab_parent;
    public static int tabText = com.torrolin.videoinvitationmaker.R.id.tab_text;
    public static int loadingBar = com.torrolin.videoinvitationmaker.R.id.loading_bar;
    public static int emptyText = com.torrolin.videoinvitationmaker.R.id.empty_text;
    public static int searchText = com.torrolin.videoinvitationmaker.R.id.search_text;
    public static int searchStrip = com.torrolin.videoinvitationmaker.R.id.search_strip;
    public static int searchContainer = com.torrolin.videoinvitationmaker.R.id.search_text_container;
    public static int stickerImage = com.torrolin.videoinvitationmaker.R.id.sticker_image;
    public static int stickerContainer = com.torrolin.videoinvitationmaker.R.id.sticker_item_container;
    public static int stickerNewBadge = com.torrolin.videoinvitationmaker.R.id.sticker_new_badge;
    public static int stickerDownload = com.torrolin.videoinvitationmaker.R.id.sticker_download;
    public static int stickerLoading = com.torrolin.videoinvitationmaker.R.id.sticker_loading;
    public static int stickerPlaceholder = com.torrolin.videoinvitationmaker.R.id.sticker_placeholder;
    public static int stickerMessage = com.torrolin.videoinvitationmaker.R.id.sticker_message;
    /**
     * tabContainer and tabParent, and likewise tabTitle and tabText, are different R entries, so
     * code must use the one that matches its layout.
     */
    public static int tabContainer = com.torrolin.videoinvitationmaker.R.id.tab_container;
    public static int tabItemContainer = com.torrolin.videoinvitationmaker.R.id.tab_item_container;
    public static int tabTitle = com.torrolin.videoinvitationmaker.R.id.tab_title;
    public static int tabMore = com.torrolin.videoinvitationmaker.R.id.tab_more;
    public static int tabStickerList = com.torrolin.videoinvitationmaker.R.id.tab_sticker_list;
}

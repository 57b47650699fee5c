/*
 * Public static int fields naming layouts. The lettered ones hold fixed numbers, and the
 * sticker-panel ones are read from the app's generated R class when this class is first loaded.
 * None is final, so any code can reassign one.
 */
package app.resources;

public abstract class LayoutResources {
    public static int layoutResA = 2131558473;
    public static int layoutResB = 2131558477;
    public static int layoutResC = 2131558486;
    public static int layoutResD = 2131558522;
    public static int layoutResE = 2131558632;
    public static int layoutResF = 2131558633;

    // the sticker panel
    public static int dialog_error = com.torrolin.videoinvitationmaker.R.layout.sticker_dialog_error;
    public static int fragment_sticker_main = com.torrolin.videoinvitationmaker.R.layout.fragment_sticker_main;
    public static int fragmentStickerList = com.torrolin.videoinvitationmaker.R.layout.fragment_sticker_list;
    /**
     * This field and searchTextItem hold the same layout, so code using either name inflates the
     * same file.
     */
    public static int list_item_tab_text = com.torrolin.videoinvitationmaker.R.layout.sticker_search_text_item;
    public static int searchTextItem = com.torrolin.videoinvitationmaker.R.layout.sticker_search_text_item;
    public static int tabItem = com.torrolin.videoinvitationmaker.R.layout.sticker_tab_item;
    public static int stickerItem = com.torrolin.videoinvitationmaker.R.layout.sticker_item;
}

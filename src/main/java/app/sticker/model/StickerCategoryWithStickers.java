package app.sticker.model;

import android.os.Parcelable;

import java.util.List;

/**
 * One tab of the sticker panel: a category, its stickers and the tab's horizontal scroll state.
 */
public class StickerCategoryWithStickers {
    public StickerCategory category;
    public List stickers;
    private Parcelable scrollState;

    public StickerCategory getCategory() { return category; }
    public void setCategory(StickerCategory category) { this.category = category; }
    public void setStickers(List stickers) { this.stickers = stickers; }
    public Parcelable getScrollState() { return scrollState; }
    public void setScrollState(Parcelable scrollState) { this.scrollState = scrollState; }
}

/*
 * Holds one bundled sticker category's catalogue fields, each set through its own setter, along
 * with the list of its stickers. Most fields are strings; only position and stickerCount are ints.
 */
package app.registry;

import java.util.ArrayList;

/**
 * One bundled sticker category as ResourceCatalog lists it, with its stickers.
 */
public class StickerCategory {
    private String bannerUrl;
    /**
     * The colour is kept as text, and nothing here parses it into a colour value.
     */
    private String color;
    private String coverName;
    private String createdAt;
    private String description;
    private String imageUrl;
    private String name;
    private int position;
    /**
     * stickerCount is set separately and is not derived from the stickers list, so the two values
     * can disagree.
     */
    private int stickerCount;
    /**
     * setStickers stores the caller's ArrayList by reference, so later changes to that list show
     * up here.
     */
    private ArrayList<Sticker> stickers;
    private String subtitle;
    private String tags;
    private String thumbUrl;

    public void setBannerUrl(String bannerUrl) { this.bannerUrl = bannerUrl; }
    public void setColor(String color) { this.color = color; }
    public void setCoverName(String coverName) { this.coverName = coverName; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public void setDescription(String description) { this.description = description; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public void setName(String name) { this.name = name; }
    public void setPosition(int position) { this.position = position; }
    public void setStickerCount(int stickerCount) { this.stickerCount = stickerCount; }
    public void setStickers(ArrayList<Sticker> stickers) { this.stickers = stickers; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    public void setTags(String tags) { this.tags = tags; }
    public void setThumbUrl(String thumbUrl) { this.thumbUrl = thumbUrl; }
}

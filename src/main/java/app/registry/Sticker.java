/*
 * Holds one bundled sticker's catalogue fields as plain text, each filled through its own setter.
 */
package app.registry;

/**
 * One bundled sticker as ResourceCatalog lists it; sizes are kept as text.
 */
public class Sticker {
    private String categoryName;
    private String description;
    /**
     * Height and width are Strings. Any code that needs numbers must parse them and handle text
     * that is not a number.
     */
    private String height;
    private String imageUrl;
    /**
     * local and popular are text flags, and nothing here interprets their values.
     */
    private String local;
    /**
     * localPath and imageUrl, like thumbUrl, are stored as given, with no check that they point
     * anywhere.
     */
    private String localPath;
    private String name;
    private String popular;
    private String tags;
    private String thumbUrl;
    private String width;

    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public void setDescription(String description) { this.description = description; }
    public void setHeight(String height) { this.height = height; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public void setLocal(String local) { this.local = local; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public void setName(String name) { this.name = name; }
    public void setPopular(String popular) { this.popular = popular; }
    public void setTags(String tags) { this.tags = tags; }
    public void setThumbUrl(String thumbUrl) { this.thumbUrl = thumbUrl; }
    public void setWidth(String width) { this.width = width; }
}

package app.sticker.model;

/**
 * One sticker category as a StickerCategoryMaster row holds it (sticker.db.StickerDatabaseHandler's
 * columns), filled by the sticker sync from the server's list. The sync keeps the category's
 * stickers as the server's JSON array until it stores them; the database's seed reads them as a list.
 */
public class StickerCategory {
    private int id;
    private String categoryName;
    private String resId;
    private String thumbnailLocalPath;
    private String thumbnailServerPath;
    private int noOfStickers;
    private int displaySequence;
    private String lastUpdated;
    private String sku;
    private String futureField1 = "";
    private String futureField2 = "";
    private String futureField3 = "";
    private String futureField4 = "";
    private Object stickers;

    public void setId(int id) { this.id = id; }
    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public String getResId() { return resId; }
    public void setResId(String resId) { this.resId = resId; }
    public String getThumbnailLocalPath() { return thumbnailLocalPath; }
    public void setThumbnailLocalPath(String thumbnailLocalPath) { this.thumbnailLocalPath = thumbnailLocalPath; }
    public String getThumbnailServerPath() { return thumbnailServerPath; }
    public void setThumbnailServerPath(String thumbnailServerPath) { this.thumbnailServerPath = thumbnailServerPath; }
    public int getNoOfStickers() { return noOfStickers; }
    public void setNoOfStickers(int noOfStickers) { this.noOfStickers = noOfStickers; }
    public int getDisplaySequence() { return displaySequence; }
    public void setDisplaySequence(int displaySequence) { this.displaySequence = displaySequence; }
    public String getLastUpdated() { return lastUpdated; }
    public void setLastUpdated(String lastUpdated) { this.lastUpdated = lastUpdated; }
    public String getSku() { return sku; }
    public void setSku(String sku) { this.sku = sku; }
    /** The removal mark ("MAY_BE_REMOVED" while a sync may drop the row, else ""). */
    public String getFutureField1() { return futureField1; }
    public void setFutureField1(String futureField1) { this.futureField1 = futureField1; }
    public String getFutureField2() { return futureField2; }
    public void setFutureField2(String futureField2) { this.futureField2 = futureField2; }
    public String getFutureField3() { return futureField3; }
    public void setFutureField3(String futureField3) { this.futureField3 = futureField3; }
    public String getFutureField4() { return futureField4; }
    public void setFutureField4(String futureField4) { this.futureField4 = futureField4; }

    /** The JSON array (sync) or list (seed) last set. */
    @SuppressWarnings("unchecked")
    public <T> T getStickers() { return (T) stickers; }
    public void setStickers(Object stickers) { this.stickers = stickers; }

    // The sync's names for the server's fields
    public String getName() { return categoryName; }
    public void setName(String name) { this.categoryName = name; }
    public void setThumbnail(String thumbnail) { this.thumbnailServerPath = thumbnail; }
    public void setLocalThumbnailPath(String localThumbnailPath) { this.thumbnailLocalPath = localThumbnailPath; }
    public void setLocalFlag(String localFlag) { this.futureField2 = localFlag; }
    public void setOldFlag(String oldFlag) { this.futureField1 = oldFlag; }
    public void setLocalDir(String localDir) { this.futureField3 = localDir; }
}

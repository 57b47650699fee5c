package app.sticker.model;

/**
 * One sticker as a StickerMaster row holds it (sticker.db.StickerDatabaseHandler's columns), filled
 * by the sticker sync from the server's list. The panel's lists, the sticker image view and the
 * callbacks read the same row under their own names: the bundled, source and available flags are
 * the IsLocal column ("Y": shipped with the app), the status and new flags the IsFree column ("Y":
 * free, "N": premium), the URL the server path, the file name the Res_ID.
 */
public class Sticker {
    private int id;
    private String resId;
    private String categoryName;
    private String isFree;
    private String lastUpdated;
    private String tags;
    private String localPath;
    private String serverPath;
    private String isLocal;
    private String imageHeight;
    private String imageWidth;
    private String thumbnailServerPath;
    private String futureField1;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getResId() { return resId; }
    public void setResId(String resId) { this.resId = resId; }
    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public String getIsFree() { return isFree; }
    public void setIsFree(String isFree) { this.isFree = isFree; }
    public String getLastUpdated() { return lastUpdated; }
    public void setLastUpdated(String lastUpdated) { this.lastUpdated = lastUpdated; }
    public String getTags() { return tags; }
    public void setTags(String tags) { this.tags = tags; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public String getServerPath() { return serverPath; }
    public void setServerPath(String serverPath) { this.serverPath = serverPath; }
    public String getIsLocal() { return isLocal; }
    public void setIsLocal(String isLocal) { this.isLocal = isLocal; }
    public String getImageHeight() { return imageHeight; }
    public void setImageHeight(String imageHeight) { this.imageHeight = imageHeight; }
    public String getImageWidth() { return imageWidth; }
    public void setImageWidth(String imageWidth) { this.imageWidth = imageWidth; }
    public String getThumbnailServerPath() { return thumbnailServerPath; }
    public void setThumbnailServerPath(String thumbnailServerPath) { this.thumbnailServerPath = thumbnailServerPath; }
    /** The removal mark ("MAY_BE_REMOVED" while a sync may drop the row, else ""). */
    public String getFutureField1() { return futureField1; }
    public void setFutureField1(String futureField1) { this.futureField1 = futureField1; }

    // The sync's names for the server's fields
    public void setImagePath(String imagePath) { this.serverPath = imagePath; }
    public void setThumbnailPath(String thumbnailPath) { this.thumbnailServerPath = thumbnailPath; }
    public void setRemovalFlag(String removalFlag) { this.futureField1 = removalFlag; }

    // The panel's and the image view's names for the same columns
    public String getIsBundled() { return isLocal; }
    public String getSourceFlag() { return isLocal; }
    public String getAvailableFlag() { return isLocal; }
    public String getStatusFlag() { return isFree; }
    public String getNewFlag() { return isFree; }
    public String getUrl() { return serverPath; }
    public String getServerUrl() { return serverPath; }
    public String getFileName() { return resId; }
}

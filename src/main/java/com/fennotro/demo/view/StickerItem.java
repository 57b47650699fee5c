/*
 * Plain holder of one sticker's saved state, filled by setters and read by StickerView.
 * StickerView sizes, places and rotates itself from the item. It picks the image source and colour
 * filter from the path, colour fields, hue and opacity, and writes back place, size and rotation
 * through toStickerItem. Each alias getter returns its field unchanged.
 */
package com.fennotro.demo.view;

/**
 * One sticker of a poster design: a bundled sticker by its resource name (stickerPath "") or an
 * image file at stickerPath, its place on the poster, its opacity (alphaProg, 0 to 100) and its
 * colour: colorType "white" tints it with color, "colored" shifts its hue by hueProg. The
 * renderer's names read the same values (asset name, image path, opacity, colour name, tint
 * colour, filter index, scaled size).
 */
public class StickerItem {
    private int id;
    private int templateId;
    /**
     * Left and top of the sticker's view inside its container, in pixels, as given to View.setX
     * and setY.
     */
    private float x;
    private float y;
    /**
     * Width and height in pixels; StickerView makes them the view's layout size, and scaling
     * rewrites them.
     */
    private int width;
    private int height;
    /**
     * Degrees, as View.setRotation takes them, turned about the view's centre.
     */
    private float rotation;
    private String resourceName = "";
    /**
     * StickerView compares this with "white" to tint the sticker with color; any other value goes
     * through the hue branch.
     */
    private String colorType = "colored";
    private String type = "STICKER";
    /**
     * Opacity out of 100; StickerView paints with alphaProg * 255 / 100, so 100 gives 255 and 50
     * gives 127.
     */
    private int alphaProg = 100;
    /**
     * Tint colour for "white" stickers; StickerView sets no filter when it is 0.
     */
    private int color;
    /**
     * When not null and not empty, StickerView decodes this file and ignores resourceName.
     */
    private String stickerPath = "";
    /**
     * StickerView reads 0 as a white silhouette, 360 as black, 1 to 5 as no filter, and any other
     * value as a hue turn of that many degrees.
     */
    private int hueProg;
    private String xyRotation = "0,0";
    private int order;
    private int flip;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Returns the stored width unchanged, widened to float; no scale factor is applied.
     */
    public float getScaledWidth() {
        return width;
    }

    public float getScaledHeight() {
        return height;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getAssetName() {
        return resourceName;
    }

    public String getColorType() {
        return colorType;
    }

    public void setColorType(String colorType) {
        this.colorType = colorType;
    }

    public String getColorName() {
        return colorType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAlphaProg() {
        return alphaProg;
    }

    public void setAlphaProg(int alphaProg) {
        this.alphaProg = alphaProg;
    }

    public int getOpacity() {
        return alphaProg;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getTintColor() {
        return color;
    }

    public String getStickerPath() {
        return stickerPath;
    }

    public void setStickerPath(String stickerPath) {
        this.stickerPath = stickerPath;
    }

    public String getImagePath() {
        return stickerPath;
    }

    public int getHueProg() {
        return hueProg;
    }

    public void setHueProg(int hueProg) {
        this.hueProg = hueProg;
    }

    public int getFilterIndex() {
        return hueProg;
    }

    public String getXYRotation() {
        return xyRotation;
    }

    public void setXYRotation(String xyRotation) {
        this.xyRotation = xyRotation;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getFlip() {
        return flip;
    }

    public void setFlip(int flip) {
        this.flip = flip;
    }
}

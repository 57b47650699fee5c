/*
 * Holds one saved design as plain mutable fields, each with a getter and setter. Nothing is
 * checked or derived, so a value reads back exactly as it was set. InvitationItem extends this
 * class and reads the same fields under the renderer's names.
 */
package com.torrolin.videoinvitationmaker.create;

/**
 * One TEMPLATES row as the poster editor saves and reloads it: the background (frame name, profile
 * type, file path, colour or gradient JSON in tempColor, the texture's seek value), the ratio "w:h",
 * the overlay and the screen size it was made on, and its type ("TEMP" for the editor's design).
 */
public class TemplateInfo {
    private int templateId;
    /**
     * Every string field starts as an empty string rather than null, so a row never given a value
     * reads back as ""; a setter passed null still stores null.
     */
    private String thumbUri = "";
    private String frameName = "";
    private String ratio = "";
    private String profileType = "";
    /**
     * Unlike the other strings, the seek value starts as "0", so a row with no texture setting
     * still holds text that looks like a number.
     */
    private String seekValue = "0";
    private String tempPath = "";
    private String tempColor = "";
    private String overlayName = "";
    /**
     * The int fields, like templateId, start at 0 when never set, and nothing limits their range.
     */
    private int overlayOpacity;
    private int overlayBlur;
    private int screenWidth;
    private int screenHeight;
    private String type = "";

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public String getThumbUri() {
        return thumbUri;
    }

    public void setThumbUri(String thumbUri) {
        this.thumbUri = thumbUri;
    }

    public String getFrameName() {
        return frameName;
    }

    public void setFrameName(String frameName) {
        this.frameName = frameName;
    }

    public String getRatio() {
        return ratio;
    }

    /**
     * The ratio is stored as given; nothing here checks that it has the "w:h" form.
     */
    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getProfileType() {
        return profileType;
    }

    public void setProfileType(String profileType) {
        this.profileType = profileType;
    }

    public String getSeekValue() {
        return seekValue;
    }

    public void setSeekValue(String seekValue) {
        this.seekValue = seekValue;
    }

    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public String getTempColor() {
        return tempColor;
    }

    public void setTempColor(String tempColor) {
        this.tempColor = tempColor;
    }

    public String getOverlayName() {
        return overlayName;
    }

    public void setOverlayName(String overlayName) {
        this.overlayName = overlayName;
    }

    public int getOverlayOpacity() {
        return overlayOpacity;
    }

    public void setOverlayOpacity(int overlayOpacity) {
        this.overlayOpacity = overlayOpacity;
    }

    public int getOverlayBlur() {
        return overlayBlur;
    }

    public void setOverlayBlur(int overlayBlur) {
        this.overlayBlur = overlayBlur;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public String getType() {
        return type;
    }

    /**
     * The type is kept as free text, so any value is accepted, not only the ones the editor
     * writes.
     */
    public void setType(String type) {
        this.type = type;
    }
}

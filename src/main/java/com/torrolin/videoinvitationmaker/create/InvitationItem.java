package com.torrolin.videoinvitationmaker.create;

/**
 * One TEMPLATES row as the home screen lists, copies and renders it: its name, thumbnail, ratio
 * "w:h", background (profile type, frame name, path, seek value), overlay, the screen size it was
 * made on and its type ("USER", "FREESTYLE", "TEMP"). The renderer reads the same values by its
 * own names: the asset name is the frame name, the alpha text the seek value, the colour value
 * the colour or gradient JSON, the file path the background's path, the alpha the overlay's blur
 * and the overlay alpha its opacity.
 */
public class InvitationItem {
    private int templateId;
    private String thumbUri = "";
    private String frameName = "";
    private String ratio = "";
    private String profileType = "";
    private String seekValue = "0";
    private String tempPath = "";
    private String tempColor = "";
    private String templateName = "";
    private String overlayName = "";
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

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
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

    public void setType(String type) {
        this.type = type;
    }

    public String getTempColor() {
        return tempColor;
    }

    public void setTempColor(String tempColor) {
        this.tempColor = tempColor;
    }

    public String getAssetName() {
        return frameName;
    }

    public String getAlphaText() {
        return seekValue;
    }

    public String getColorValue() {
        return tempColor;
    }

    public String getFilePath() {
        return tempPath;
    }

    public int getAlpha() {
        return overlayBlur;
    }

    public int getOverlayAlpha() {
        return overlayOpacity;
    }
}

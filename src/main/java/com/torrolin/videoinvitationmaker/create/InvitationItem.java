package com.torrolin.videoinvitationmaker.create;

/**
 * One TEMPLATES row as the home screen lists, copies and renders it: the poster editor's row
 * (TemplateInfo) with its name. Its type is "USER", "FREESTYLE" or "TEMP". The renderer reads the
 * same values by its own names: the asset name is the frame name, the alpha text the seek value,
 * the colour value the colour or gradient JSON, the file path the background's path, the alpha the
 * overlay's blur and the overlay alpha its opacity.
 */
public class InvitationItem extends TemplateInfo {
    private String templateName = "";

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getAssetName() {
        return getFrameName();
    }

    public String getAlphaText() {
        return getSeekValue();
    }

    public String getColorValue() {
        return getTempColor();
    }

    public String getFilePath() {
        return getTempPath();
    }

    public int getAlpha() {
        return getOverlayBlur();
    }

    public int getOverlayAlpha() {
        return getOverlayOpacity();
    }
}

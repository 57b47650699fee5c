/*
 * Holds a text layer's settings for one template as a plain value object in the OverlayComponent
 * family. Every instance is created already typed as ModelType.TEXT for the given template. The
 * loading code fills it through the setters, and readers get the values back through the getters.
 * No method derives one field from another or checks a range. Several setters use longer names
 * than their getters, so each pair has to be matched by field, for example setBackgroundType with
 * getBgType.
 */
package app.model2;

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;

/**
 * A TEXT_MODEL row: the text layer's own settings. The text, its colour and its line spacing are
 * getText2/getTextColor2/getLineSpacing2, because OverlayComponent's getText, getTextColor and
 * getLineSpacing carry other MODEL columns.
 */
public class TextModel extends OverlayComponent {
    /**
     * Text, shadow and background colours are ints. Shadow opacity and background alpha are kept
     * in fields separate from those colour ints.
     */
    private int textId, textColor, shadowColor, shadowOpacity, bgType, bgColor, bgAlpha, textType;
    /**
     * Rotation about each axis and the curve are held as integer progress values, and nothing here
     * converts them to angles.
     */
    private int xRotationProg, yRotationProg, zRotationProg, curveProg;
    private String text, textFont, textGravity, bgDrawable;
    /**
     * Line spacing, letter spacing and the shadow's radius and offsets are floats, stored exactly
     * as set.
     */
    private float lineSpacing, letterSpacing, shadowRadius, shadowDx, shadowDy;
    private float internalHeightMargin, internalWidthMargin;

    public TextModel(int templateId) {
        // The layer type passed to OverlayComponent is always ModelType.TEXT, and only the
        // template id varies per instance.
        super(ModelType.TEXT, templateId);
    }

    public int getTextId() { return textId; }
    public String getText2() { return text; }
    public String getTextFont() { return textFont; }
    public int getTextColor2() { return textColor; }
    public String getTextGravity() { return textGravity; }
    public float getLineSpacing2() { return lineSpacing; }
    public float getLetterSpacing() { return letterSpacing; }
    public int getShadowColor() { return shadowColor; }
    public int getShadowOpacity() { return shadowOpacity; }
    public float getShadowRadius() { return shadowRadius; }
    public float getShadowDx() { return shadowDx; }
    public float getShadowDy() { return shadowDy; }
    public int getBgType() { return bgType; }
    public String getBgDrawable() { return bgDrawable; }
    public int getBgColor() { return bgColor; }
    public int getBgAlpha() { return bgAlpha; }
    public float getInternalHeightMargin() { return internalHeightMargin; }
    public float getInternalWidthMargin() { return internalWidthMargin; }
    public int getXRotationProg() { return xRotationProg; }
    public int getYRotationProg() { return yRotationProg; }
    public int getZRotationProg() { return zRotationProg; }
    public int getCurveProg() { return curveProg; }
    public int getTextType() { return textType; }

    public void setTextId(int textId) { this.textId = textId; }
    /**
     * The text and its font, colour, gravity and spacing setters store their arguments unchanged.
     * A null text or font stays null until it is set again.
     */
    public void setText2(String text) { this.text = text; }
    public void setTextFont(String textFont) { this.textFont = textFont; }
    public void setTextColor2(int textColor) { this.textColor = textColor; }
    public void setTextGravity(String textGravity) { this.textGravity = textGravity; }
    public void setLineSpacing2(float lineSpacing) { this.lineSpacing = lineSpacing; }
    public void setLetterSpacing(float letterSpacing) { this.letterSpacing = letterSpacing; }
    public void setShadowColor(int shadowColor) { this.shadowColor = shadowColor; }
    public void setShadowOpacity(int shadowOpacity) { this.shadowOpacity = shadowOpacity; }
    public void setShadowRadius(float shadowRadius) { this.shadowRadius = shadowRadius; }
    public void setShadowDx(float shadowDx) { this.shadowDx = shadowDx; }
    public void setShadowDy(float shadowDy) { this.shadowDy = shadowDy; }
    /**
     * The four background setters write bgType, bgDrawable, bgColor and bgAlpha. These are read
     * back through getBgType, getBgDrawable, getBgColor and getBgAlpha.
     */
    public void setBackgroundType(int bgType) { this.bgType = bgType; }
    public void setBackgroundDrawable(String bgDrawable) { this.bgDrawable = bgDrawable; }
    public void setBackgroundColor(int bgColor) { this.bgColor = bgColor; }
    public void setBackgroundAlpha(int bgAlpha) { this.bgAlpha = bgAlpha; }
    /**
     * Both internal margins are floats stored as given, and nothing here bounds them.
     */
    public void setInternalHeightMargin(float margin) { this.internalHeightMargin = margin; }
    public void setInternalWidthMargin(float margin) { this.internalWidthMargin = margin; }
    /**
     * The rotation and curve setters fill the Prog fields that getXRotationProg through
     * getCurveProg return. Each value is stored unchanged, with no range check.
     */
    public void setXRotationProgress(int progress) { this.xRotationProg = progress; }
    public void setYRotationProgress(int progress) { this.yRotationProg = progress; }
    public void setZRotationProgress(int progress) { this.zRotationProg = progress; }
    public void setCurveProgress(int progress) { this.curveProg = progress; }
}

/*
 * Holds one text entry of the older design data as a mutable bean. An importer fills the columns
 * through the setters, and later code reads back the text, font, colours, alphas, shadow,
 * background, geometry, order, lock status and gravity through the getters. Nothing is derived or
 * checked, so each getter returns exactly what its setter last stored. If that setter was never
 * called, the getter returns the Java default: 0, 0f or null.
 */
package app.model2;

/**
 * One TEXT_INFO row of the older design database, as TemplateImporter reads it by column position.
 */
public class TextModel2 {
    /**
     * The text alpha is kept apart from the text colour, and the shadow is held as an integer
     * progress value next to its colour.
     */
    private int textId, templateId, textColor, textAlpha, shadowColor, shadowProg, bgColor, bgAlpha;
    private int width, height, order, xRotateProg, yRotateProg, zRotateProg, curveProg, flags;
    /**
     * The font, background drawable, type, lock status, extra and gravity are strings. Nothing
     * here parses or validates them.
     */
    private String text, fontName, bgDrawable, type, lockStatus, extra, gravity;
    /**
     * Position and rotation are floats, while width and height are ints.
     */
    private float x, y, rotation;

    public int getBgAlpha() { return bgAlpha; }
    public int getBgColor() { return bgColor; }
    public String getBgDrawable() { return bgDrawable; }
    public String getGravity() { return gravity; }
    public String getLockStatus() { return lockStatus; }
    public String getFontName() { return fontName; }
    public int getHeight() { return height; }
    public int getOrder() { return order; }
    public float getX() { return x; }
    public float getY() { return y; }
    public float getRotation() { return rotation; }
    public int getShadowColor() { return shadowColor; }
    public int getShadowProg() { return shadowProg; }
    public String getText() { return text; }
    public int getTextAlpha() { return textAlpha; }
    public int getTextColor() { return textColor; }
    public int getWidth() { return width; }

    public void setTextId(int textId) { this.textId = textId; }
    public void setTemplateId(int templateId) { this.templateId = templateId; }
    public void setText(String text) { this.text = text; }
    public void setFontName(String fontName) { this.fontName = fontName; }
    public void setTextColor(int textColor) { this.textColor = textColor; }
    public void setTextAlpha(int textAlpha) { this.textAlpha = textAlpha; }
    public void setShadowColor(int shadowColor) { this.shadowColor = shadowColor; }
    public void setShadowProg(int shadowProg) { this.shadowProg = shadowProg; }
    public void setBgDrawable(String bgDrawable) { this.bgDrawable = bgDrawable; }
    public void setBgColor(int bgColor) { this.bgColor = bgColor; }
    public void setBgAlpha(int bgAlpha) { this.bgAlpha = bgAlpha; }
    public void setX(float x) { this.x = x; }
    public void setY(float y) { this.y = y; }
    public void setWidth(int width) { this.width = width; }
    public void setHeight(int height) { this.height = height; }
    public void setRotation(float rotation) { this.rotation = rotation; }
    public void setType(String type) { this.type = type; }
    public void setOrder(int order) { this.order = order; }
    /**
     * The rotate and curve setters store integer progress values as given, without converting them
     * to angles.
     */
    public void setXRotateProg(int progress) { this.xRotateProg = progress; }
    public void setYRotateProg(int progress) { this.yRotateProg = progress; }
    public void setZRotateProg(int progress) { this.zRotateProg = progress; }
    public void setCurveProg(int progress) { this.curveProg = progress; }
    public void setFlags(int flags) { this.flags = flags; }
    public void setLockStatus(String lockStatus) { this.lockStatus = lockStatus; }
    public void setExtra(String extra) { this.extra = extra; }
    public void setGravity(String gravity) { this.gravity = gravity; }
}

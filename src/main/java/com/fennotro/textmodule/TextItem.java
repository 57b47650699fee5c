/*
 * Holds one text's values as plain mutable fields, which DatabaseHandler fills from a TEXT_INFO
 * row or writes into one, and which TextSticker reads and changes while the text is edited.
 * Several accessors are aliases over a single field, so a value set under one name reads back
 * under the other. No setter checks ranges or nulls.
 */
package com.fennotro.textmodule;

/**
 * One text of a poster design, as a TEXT_INFO row holds it: the text, its font and colours, its
 * shadow, its background (a drawable name, "0" for none, or a colour) and its place on the poster.
 * The renderer's names read the same values: the alignment is the gravity ("L", "C", "R"), the
 * background image name, colour and alpha are bgDrawable, bgColor and bgAlpha, and the shadow's
 * radius is its progress.
 */
public class TextItem {
    /**
     * Row id (TEXT_ID); insertTextRow does not write it, so a newly inserted row gets an id from
     * the database and this field keeps its old value.
     */
    private int id;
    /**
     * The TEMPLATES row this text belongs to; getTextItemList and deleteTemplate select texts by
     * this value.
     */
    private int templateId;
    private String text = "";
    private String fontName = "";
    private int textColor;
    /**
     * Text opacity on a 0..100 scale, full by default; TextSticker maps it to 0..255 by rounding,
     * so 50 becomes Math.round(127.5) = 128.
     */
    private int textAlpha = 100;
    private int shadowColor;
    /**
     * Also read and written through getShadowRadius and setShadowRadius, which share this field.
     */
    private int shadowProg;
    /**
     * "0" means no background drawable; TextSticker then falls back to bgColor, and a bgColor of 0
     * means no background at all.
     */
    private String bgDrawable = "0";
    private int bgColor;
    /**
     * Background opacity on a 0..255 scale, unlike textAlpha; getAlpha returns this value, not the
     * text's.
     */
    private int bgAlpha = 255;
    /**
     * Top-left corner of the text's box on the poster, without TextSticker's handle margin;
     * getTextItemList multiplies it by the ratios it is given.
     */
    private float x;
    private float y;
    /**
     * Box size in whole pixels; scaling in getTextItemList truncates, so a stored 201 at ratio 0.5
     * becomes 100.
     */
    private int width;
    private int height;
    /**
     * Degrees; it is stored and read back without scaling.
     */
    private float rotation;
    private String type = "TEXT";
    private int order;
    private String extra = "";
    /**
     * Centred by default; TextSticker also centres any value other than "L" or "R".
     */
    private String gravity = "C";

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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowProg() {
        return shadowProg;
    }

    public void setShadowProg(int shadowProg) {
        this.shadowProg = shadowProg;
    }

    public int getShadowRadius() {
        return shadowProg;
    }

    public void setShadowRadius(int shadowRadius) {
        this.shadowProg = shadowRadius;
    }

    public String getBgDrawable() {
        return bgDrawable;
    }

    public void setBgDrawable(String bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public String getBackgroundImageName() {
        return bgDrawable;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBackgroundColor() {
        return bgColor;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public int getAlpha() {
        return bgAlpha;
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

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getGravity() {
        return gravity;
    }

    public void setGravity(String gravity) {
        this.gravity = gravity;
    }

    public String getAlignment() {
        return gravity;
    }
}

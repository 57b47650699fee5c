/*
 * Mutable description of one placed component: its geometry, appearance, naming, animation,
 * layering, grouping, lock state, text and font values. Callers fill it through setters. toString
 * turns the current values into the source text of a Java constructor call, so a configured
 * instance can be printed as code that recreates it.
 */
package app.model2;

public class ComponentInfo {
    private int templateId;
    private int categoryId;

    private float x;
    private float y;
    private int width;
    private int height;
    private float rotation;
    private float alpha;
    private String name;
    private String description = "";

    private int subType;
    private int animationId;
    private int layer;
    /**
     * zIndex, extra, groupIndex, visibility and lockState are package-private, so other classes in
     * app.model2 can read and write them without the setters.
     */
    int zIndex;
    private int animIndex;
    /**
     * An integer written by setFlags; toString prints it as the twentieth argument.
     */
    int extra = 0;

    int groupIndex;

    int visibility;

    /**
     * These text fields start as empty strings, so toString prints two quote marks for them when
     * unset. name and resourceName have no default and print as null inside quotes.
     */
    private String textContent = "";
    private String resourceName;
    private String fontFamily = "";
    private String fontName = "";
    /**
     * A string written by setExtra; toString prints it as the 23rd argument.
     */
    private String height2 = "";

    int lockState;
    public void setY(float y) {
        this.y = y;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setAnimationId(int animation_id) {
        this.animationId = animation_id;
    }

    public void setAnimIndex(int i) {
        this.animIndex = i;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setTextContent(String content) {
        this.textContent = content;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setZIndex(int index) {
        this.zIndex = index ;
    }

    public void setLockState(int isLocked) {
        this.lockState = isLocked;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setGroupIndex(int groupIndex) { this.groupIndex = groupIndex;  }

    public String getResourceName() {  return resourceName;  }
    public String getFontName() {   return fontName;  }
    public int getHeight() {  return height;  }
    public int getSubType() {  return subType;    }
    public float getX() {  return x;    }
    public float getY() {  return y;    }
    public String getName() {   return name;  }
    public float getRotation() {    return rotation;    }
    public int getAnimationId() {    return animationId;    }
    public int getAnimIndex() { return animIndex;   }
    public int getLayer() {  return layer; }
    public String getTextContent() {    return textContent;  }
    public int getWidth() { return width;    }
    public int getZIndex() { return zIndex;    }
    public int getLockState() {  return lockState;    }
    public float getAlpha() { return alpha;   }
    public int getGroupIndex() { return groupIndex;   }

    public void setResourceName(String Name) { this.resourceName = Name; }
    public void setTemplateId(int templateId) { this.templateId = templateId;  }
    public void setExtra(String extra) { this.height2 = extra;  }
    public void setFlags(int extra) { this.extra = extra;  }
    public void setFontFamily(String family) { this.fontName = family;  }
    public void setFontName(String fontFamily) { this.fontFamily = fontFamily;  }

    public void setHeight(int height) { this.height = height; }

    public void setSubType(int subType) { this.subType = subType;  }

    public void setX(float x1) { this.x = x1;  }


    @Override
    public String toString() {
        // Emits source text rather than a plain value dump. The first argument is the literal word
        // templateId. x, y, width and height are wrapped in Constants.getNewX, getNewY,
        // getNewWidth and getNewHeight calls, floats get an f suffix, strings get double quotes,
        // and two literal nulls end the list. For x = 12.5 and width = 40, the text contains
        // Constants.getNewX(12.5f) and Constants.getNewWidth(40). The text names 25 arguments in a
        // fixed order.
        return "new ComponentInfo(" +
                "templateId, " +
                "Constants.getNewX(" + this.x + "f), " +
                "Constants.getNewY(" + this.y + "f), " +
                "Constants.getNewWidth(" + this.width + "), " +
                "Constants.getNewHeight(" + this.height + "), " +
                this.rotation + "f, " +
                this.alpha + "f, " +
                "\"" + this.name + "\", " +
                "\"" + this.description + "\", " +
                this.subType + ", " +
                this.animationId + ", " +
                this.layer + ", " +
                this.zIndex + ", " +
                this.lockState + ", " +
                this.groupIndex + ", " +
                this.visibility + ", " +
                "\"" + this.textContent + "\", " +
                "\"" + this.resourceName + "\", " +
                this.animIndex + ", " +
                this.extra + ", " +
                "\"" + this.fontFamily + "\", " +
                "\"" + this.fontName + "\", " +
                "\"" + this.height2 + "\", " +
                "null, null)";
    }
}

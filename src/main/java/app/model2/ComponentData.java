/*
 * Parcelable record of one component's text values, ordering and transform numbers, path, mode and
 * layer, tied to a parent id. An instance is built from a parent id alone, from a parcel, or by
 * copying another instance under a new parent. writeToParcel and the parcel constructor must keep
 * the same field order, because a Parcel stores values without field names.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import app.design.DatabaseFileNames;

public class ComponentData implements Parcelable {

    // 기본 속성
    private int typeId = DatabaseFileNames.unsetVersion;
    private String title;
    private String subtitle;
    private String content;
    private String extraInfo;
    private int sortOrder;
    private float opacity;
    private float scale;
    private float angle;
    private float offsetX;
    private int priority = 1;
    private float weight;
    private String path;
    private int mode;
    private int layer;
    /**
     * Starts at -1, but every constructor overwrites it. No setter exists, so the parent is fixed
     * once the object is built.
     */
    private int parentId = -1;

    /**
     * Leaves every other field at its default: priority is 1, typeId is
     * DatabaseFileNames.unsetVersion, strings are null and the other numbers are zero.
     */
    public ComponentData(int parentId) {
        this.parentId = parentId;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A change to either method must
     * be mirrored in the other, or values land in the wrong fields.
     */
    protected ComponentData(Parcel in) {
        typeId = in.readInt();
        title = in.readString();
        subtitle = in.readString();
        content = in.readString();
        extraInfo = in.readString();
        sortOrder = in.readInt();
        opacity = in.readFloat();
        scale = in.readFloat();
        angle = in.readFloat();
        offsetX = in.readFloat();
        priority = in.readInt();
        weight = in.readFloat();
        path = in.readString();
        mode = in.readInt();
        layer = in.readInt();
        parentId = in.readInt();
    }

    /**
     * Copies each field except the parent from template through its getters, so title comes from
     * getName. Strings are shared rather than duplicated, and the given parentId replaces the
     * template's.
     */
    public ComponentData(ComponentData template, int parentId) {
        this.typeId = template.getTypeId();
        this.title = template.getName();
        this.subtitle = template.getSubtitle();
        this.content = template.getContent();
        this.extraInfo = template.getExtraInfo();
        this.sortOrder = template.getSortOrder();
        this.opacity = template.getOpacity();
        this.scale = template.getScale();
        this.angle = template.getAngle();
        this.offsetX = template.getOffsetX();
        this.priority = template.getPriority();
        this.weight = template.getWeight();
        this.path = template.getPath();
        this.mode = template.getMode();
        this.layer = template.getLayer();
        this.parentId = parentId;
    }


    // Getters
    public int getTypeId() { return typeId; }
    /**
     * The name is stored in the title field, and setName writes that same field.
     */
    public String getName() { return title; }
    public String getSubtitle() { return subtitle; }
    public String getContent() { return content; }
    public String getExtraInfo() { return extraInfo; }
    public int getSortOrder() { return sortOrder; }
    public float getOpacity() { return opacity; }
    public float getScale() { return scale; }
    public float getAngle() { return angle; }
    public float getOffsetX() { return offsetX; }
    public int getPriority() { return priority; }
    public float getWeight() { return weight; }
    public String getPath() { return path; }
    public int getMode() { return mode; }
    public int getLayer() { return layer; }
    public int getParentId() { return parentId; }

    // Setters
    public void setTypeId(int typeId) { this.typeId = typeId; }
    public void setName(String name) { this.title = name; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    public void setContent(String content) { this.content = content; }
    public void setExtraInfo(String extraInfo) { this.extraInfo = extraInfo; }
    public void setSortOrder(int sortOrder) { this.sortOrder = sortOrder; }
    public void setOpacity(float opacity) { this.opacity = opacity; }
    public void setScale(float scale) { this.scale = scale; }
    public void setAngle(float angle) { this.angle = angle; }
    public void setOffsetX(float offsetX) { this.offsetX = offsetX; }
    public void setPriority(int priority) { this.priority = priority; }
    public void setWeight(float weight) { this.weight = weight; }
    public void setPath(String path) { this.path = path; }
    public void setMode(int mode) { this.mode = mode; }
    public void setLayer(int layer) { this.layer = layer; }

    @Override
    public int describeContents() {
        // Zero means the parcelled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 16 values, and this order is the contract that the Parcel constructor reads back.
        dest.writeInt(typeId);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(content);
        dest.writeString(extraInfo);
        dest.writeInt(sortOrder);
        dest.writeFloat(opacity);
        dest.writeFloat(scale);
        dest.writeFloat(angle);
        dest.writeFloat(offsetX);
        dest.writeInt(priority);
        dest.writeFloat(weight);
        dest.writeString(path);
        dest.writeInt(mode);
        dest.writeInt(layer);
        dest.writeInt(parentId);
    }

    /**
     * Android finds this public static field by the name CREATOR and uses it to rebuild instances
     * and arrays from a Parcel.
     */
    public static final Creator<ComponentData> CREATOR = new Creator<ComponentData>() {
        @Override
        public ComponentData createFromParcel(Parcel in) {
            return new ComponentData(in);
        }

        @Override
        public ComponentData[] newArray(int size) {
            return new ComponentData[size];
        }
    };
}

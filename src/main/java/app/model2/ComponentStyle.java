/*
 * Parcelable bundle of drawing style values for one indexed item: type and color, integer opacity,
 * separate horizontal and vertical scale, blend mode, layer and a float alpha level. The index
 * comes from the constructor or is restored from a parcel, and the other values have setters.
 * Serialization relies on the parcel constructor and writeToParcel handling the same nine values
 * in the same order.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import app.design.DatabaseFileNames;

public class ComponentStyle implements Parcelable {

    private int styleType = DatabaseFileNames.unsetVersion;
    private int styleColor = DatabaseFileNames.unsetVersion;
    private int opacity = 1;
    private float scaleX = 1f;
    private int blendMode = 1;
    private float scaleY = 1f;
    private int layer = 1;
    private float alphaLevel = 1f;
    /**
     * Starts at -1, but each constructor sets it, and no setter exists.
     */
    private int index = -1;

    public ComponentStyle(int index){
        this.index = index;
    }

    /**
     * Reads the nine values in writeToParcel's order. Each int and float read must pair with the
     * matching write, or every later value shifts.
     */
    protected ComponentStyle(Parcel in) {
        styleType = in.readInt();
        styleColor = in.readInt();
        opacity = in.readInt();
        scaleX = in.readFloat();
        blendMode = in.readInt();
        scaleY = in.readFloat();
        layer = in.readInt();
        alphaLevel = in.readFloat();
        index = in.readInt();
    }

    /**
     * Android finds this field by its name when unmarshalling, and uses it to rebuild single
     * instances and arrays.
     */
    public static final Creator<ComponentStyle> CREATOR = new Creator<ComponentStyle>() {
        @Override
        public ComponentStyle createFromParcel(Parcel in) {
            return new ComponentStyle(in);
        }

        @Override
        public ComponentStyle[] newArray(int size) {
            return new ComponentStyle[size];
        }
    };

    public float getScaleX() {
        return scaleX;
    }
    public int getOpacity() {
        return opacity;
    }
    public float getScaleY() {
        return scaleY;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    public int getBlendMode() {
        return blendMode;
    }
    public int getStyleColor() {
        return styleColor;
    }
    public float getAlphaLevel() {
        return alphaLevel;
    }
    public int getLayer() {
        return layer;
    }
    public int getIndex() { return index;    }


    public void setStyleType(int style) { this.styleType = style;}
    public void setScaleX(float scaleX) {this.scaleX = scaleX;}
    public void setOpacity(int opacity) {this.opacity = opacity;}
    public void setScaleY(float scaleY) {this.scaleY = scaleY;}
    public void setBlendMode(int blendMode) {this.blendMode = blendMode;}
    public void setStyleColor(int color) {this.styleColor = color;}
    public void setAlphaLevel(float level) {this.alphaLevel = level;}
    public void setLayer(int layer) {this.layer = layer;}


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the format that the Parcel constructor reads back.
        dest.writeInt(styleType);
        dest.writeInt(styleColor);
        dest.writeInt(opacity);
        dest.writeFloat(scaleX);
        dest.writeInt(blendMode);
        dest.writeFloat(scaleY);
        dest.writeInt(layer);
        dest.writeFloat(alphaLevel);
        dest.writeInt(index);
    }



}

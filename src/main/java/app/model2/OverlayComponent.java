/*
 * Parcelable description of one drawn overlay element for a ModelType: placement and transform,
 * opacity and blending, shadow offsets, text styling, size, flags and a list of child overlays. A
 * new instance takes its model and index from the constructor, and every other value from defaults
 * or setters. writeToParcel and the parcel constructor mirror each other field for field, and
 * children pass through the same CREATOR, so a whole tree of overlays is written and rebuilt
 * recursively.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import app.design.DatabaseFileNames;

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;

import java.util.ArrayList;

public class OverlayComponent implements Parcelable {

    /**
     * layerId, zIndex, fontSize and lineSpacing start at DatabaseFileNames.unsetVersion until they
     * are set.
     */
    private int layerId = DatabaseFileNames.unsetVersion;
    private ModelType model;
    private int zIndex = DatabaseFileNames.unsetVersion;

    // 기본 속성
    private float centerX = 0.5f;
    /**
     * Both centers start at 0.5, alpha and both scales start at 1, and rotation starts at 1.
     */
    private float centerY = 0.5f;
    private float alpha = 1.0f;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float rotation = 1f;
    private int blendMode = 0;
    /**
     * opacity and textAlpha are ints that start at 255. They are separate from the float alpha,
     * which starts at 1.0.
     */
    private int opacity = 255;
    private int shadowY = 0;
    private int shadowX = 0;

    // 텍스트 관련 속성
    private String text = "N";
    private int textColor;
    private int fontSize = DatabaseFileNames.unsetVersion;
    private int order = 0;
    private int lineSpacing = DatabaseFileNames.unsetVersion;
    private int textAlpha = 255;

    // 추가 속성
    private float width;
    private float height;
    private int flags;

    /**
     * Starts at -1, but both constructors replace it, and it has no setter.
     */
    private int index = -1;
    /**
     * Starts empty; the parcel constructor replaces it with the list read from the parcel.
     */
    private ArrayList<OverlayComponent> children = new ArrayList<>();

    public OverlayComponent(ModelType model, int index) {
        this.model = model;
        this.index = index;
    }

    /**
     * Must read fields in the exact order writeToParcel wrote them, or a mismatch shifts every
     * later value.
     */
    protected OverlayComponent(Parcel in) {
        layerId = in.readInt();
        // Rebuilds the model from the string that writeToParcel stored through model.toString(),
        // so the round trip holds only while ModelType.valueOf accepts that text.
        model = ModelType.valueOf(in.readString());
        zIndex = in.readInt();
        centerX = in.readFloat();
        centerY = in.readFloat();
        alpha = in.readFloat();
        scaleX = in.readFloat();
        scaleY = in.readFloat();
        rotation = in.readFloat();
        blendMode = in.readInt();
        opacity = in.readInt();
        shadowY = in.readInt();
        shadowX = in.readInt();
        text = in.readString();
        textColor = in.readInt();
        fontSize = in.readInt();
        order = in.readInt();
        lineSpacing = in.readInt();
        textAlpha = in.readInt();
        width = in.readFloat();
        height = in.readFloat();
        flags = in.readInt();
        index = in.readInt();
        // Each child is rebuilt by this same CREATOR, which runs this constructor again, so nested
        // children come back at any depth.
        children = in.createTypedArrayList(CREATOR);
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setShadowY(int shadowY) {
        this.shadowY = shadowY;
    }

    public void setShadowX(int shadowX) {
        this.shadowX = shadowX;
    }

    public void setLayerId(int layerId) {
        this.layerId = layerId;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setBlendMode(int blendMode) {
        this.blendMode = blendMode;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {return order;}
    public int getZIndex() {return zIndex;}
    public float getHeight() {return height;}
    public float getScaleX() {
        return scaleX;
    }
    public String getText() {return text;}
    public int getShadowY() {return shadowY;   }
    public int getShadowX() {   return shadowX;  }
    public int getLayerId() {return layerId;    }
    public int getOpacity() {return opacity;  }
    public ModelType getModel() { return model;  }
    public int getTextColor() {return textColor;    }
    public int getLineSpacing() { return lineSpacing; }
    public int getTextAlpha() {return textAlpha;    }
    public int getFontSize() {return fontSize;    }
    public float getCenterX() {return centerX;    }
    public float getCenterY() {return centerY;    }
    public float getRotation() {  return rotation;    }
    public float getScaleY() {  return scaleY;}
    public int getBlendMode() {  return blendMode;    }
    public int getFlags() {return flags;    }
    public float getWidth() {return width;    }
    public int getIndex() {return index;    }
    public float getAlpha() { return alpha;   }


    /**
     * Android looks up this field by name to unmarshal single overlays and arrays, and it also
     * rebuilds the children inside a parcel.
     */
    public static final Creator<OverlayComponent> CREATOR = new Creator<OverlayComponent>() {
        @Override
        public OverlayComponent createFromParcel(Parcel in) {
            return new OverlayComponent(in);
        }

        @Override
        public OverlayComponent[] newArray(int size) {
            return new OverlayComponent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(layerId);
        // Calls toString on model, so model must be non-null whenever the object is parcelled.
        dest.writeString(model.toString());
        dest.writeInt(zIndex);
        dest.writeFloat(centerX);
        dest.writeFloat(centerY);
        dest.writeFloat(alpha);
        dest.writeFloat(scaleX);
        dest.writeFloat(scaleY);
        dest.writeFloat(rotation);
        dest.writeInt(blendMode);
        dest.writeInt(opacity);
        dest.writeInt(shadowY);
        dest.writeInt(shadowX);
        dest.writeString(text);
        dest.writeInt(textColor);
        dest.writeInt(fontSize);
        dest.writeInt(order);
        dest.writeInt(lineSpacing);
        dest.writeInt(textAlpha);
        dest.writeFloat(width);
        dest.writeFloat(height);
        // this.flags is required because the flags parameter shadows the field. The parameter
        // holds parcelling flags and is not written.
        dest.writeInt(this.flags);
        dest.writeInt(index);
        // writeTypedList calls writeToParcel on each child, which nests the children recursively,
        // so the children must form a tree without cycles.
        dest.writeTypedList(children);
    }

}

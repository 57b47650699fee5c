/*
 * An overlay node of model type IMAGE that describes an image: its path, colour mode, layer and
 * z-order, integer fit, scale and wrap modes, and width, height and rotation. It is parcelled by
 * writing the OverlayComponent data first, then ten values, and the protected Parcel constructor
 * reads them back in the same order. Some accessor names differ from their fields: setHeight and
 * getHeight2 share height3, and setRotation and getRotation2 share rotation3.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;

public class ImageLayer extends OverlayComponent implements Parcelable {
    private int layer, zOrder;
    /**
     * scaleMode starts at 1, while fitMode and wrapMode start at 0.
     */
    private int scaleMode = 1, fitMode = 0, wrapMode =0;
    private int width2, height3, rotation3;
    /**
     * colorMode holds "COLORED", the enum name, by default; setColorMode accepts any string
     * without checking it against ColorMode.
     */
    private String imagePath, colorMode = ColorMode.COLORED.toString();

    public ImageLayer(int id) {
        super(ModelType.IMAGE, id);
    }
    public int getZOrder() { return zOrder; }

    public int getWrapMode() { return wrapMode; }

    public int getFitMode() { return fitMode; }

    public int getScaleMode() { return scaleMode; }

    public int getLayer() { return layer; }

    public String getColorMode() { return colorMode; }

    public String getImagePath() { return imagePath; }

    public int getWidth2() { return width2; }

    /**
     * Returns height3, the field that setHeight writes.
     */
    public int getHeight2() { return height3; }

    public int getRotation2() { return rotation3; }

    public void setZOrder(int zOrder) { this.zOrder = zOrder; }

    public void setWrapMode(int wrapping) { this.wrapMode = wrapping; }

    public void setFitMode(int fitting) { this.fitMode = fitting; }

    public void setScaleMode(int scaleMode) { this.scaleMode = scaleMode; }

    public void setLayer(int layer) { this.layer = layer; }

    public void setColorMode(String colorMode) { this.colorMode = colorMode; }

    public void setImagePath(String path) { this.imagePath = path; }

    public void setWidth(int width2) { this.width2 = width2; }

    public void setHeight(int height2) { this.height3 = height2; }

    public void setRotation(int rotation2) { this.rotation3 = rotation2; }

    // --- Parcelable ---
    @Override public int describeContents() { return 0; }

    /**
     * The order is layer, zOrder, colorMode, fitMode, scaleMode, wrapMode, width2, height3,
     * rotation3, imagePath. It does not follow the field declarations, since fitMode is written
     * before scaleMode, and the reader must match it exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(layer);
        dest.writeInt(zOrder);
        dest.writeString(colorMode);
        dest.writeInt(fitMode);
        dest.writeInt(scaleMode);
        dest.writeInt(wrapMode);

        dest.writeInt(width2);
        dest.writeInt(height3);
        dest.writeInt(rotation3);
        dest.writeString(imagePath);
    }

    /**
     * super(in) consumes the parent's data first; a mismatch with writeToParcel, such as swapping
     * fitMode and scaleMode, would silently mix up the values.
     */
    protected ImageLayer(Parcel in) {
        super( in);
        layer = in.readInt();
        zOrder = in.readInt();
        colorMode = in.readString();
        fitMode = in.readInt();
        scaleMode = in.readInt();
        wrapMode = in.readInt();

        width2 = in.readInt();
        height3 = in.readInt();
        rotation3 = in.readInt();
        imagePath = in.readString();
    }

    public static final Creator<ImageLayer> CREATOR = new Creator<ImageLayer>() {
        @Override public ImageLayer createFromParcel(Parcel in) { return new ImageLayer(in); }
        @Override public ImageLayer[] newArray(int size) { return new ImageLayer[size]; }
    };
}

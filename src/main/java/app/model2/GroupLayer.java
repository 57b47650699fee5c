/*
 * An overlay node of model type PARENT that carries grouping integers: baseIndex, depth,
 * blendMode2, layerCount and startOffset. It is parcelled by writing the OverlayComponent data
 * first and then these five ints. The protected Parcel constructor reads them back in the same
 * sequence, and CREATOR uses that constructor. Plain setters and getters give access to the values
 * with no range checks.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;

public class GroupLayer extends OverlayComponent implements Parcelable {
    private int baseIndex;
    private int depth ;
    private int blendMode2 = 0;
    /**
     * A new group starts with layerCount 1 and every other int at 0.
     */
    private int layerCount =1;

    private int startOffset = 0;

    /**
     * The id is passed on to OverlayComponent together with ModelType.PARENT, which fixes the type
     * for every GroupLayer built this way.
     */
    public GroupLayer(int id) {
        super(ModelType.PARENT, id);
    }

    public int getDepth() { return depth; }

    public int getBlendMode2() { return blendMode2; }

    public int getStartOffset() { return startOffset; }

    public int getLayerCount() { return layerCount; }

    public void setDepth(int layerBase1) { this.depth = layerBase1; }

    public void setBlendMode2(int blendMode) { this.blendMode2 = blendMode; }

    public void setBaseIndex(int startIndex) { this.baseIndex = startIndex; }

    public void setStartOffset(int layer) { this.startOffset = layer; }

    public void setLayerCount(int layerCount) {this.layerCount = layerCount;}


    // --- Parcelable ---
    @Override public int describeContents() { return 0; }

    /**
     * Writes the parent's data, then five ints in the order baseIndex, depth, blendMode2, layerCount, startOffset.
     * GroupLayer(Parcel) reads them in that same order, so reordering or adding a field means
     * changing both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(baseIndex);
        dest.writeInt(depth);
        dest.writeInt(blendMode2);
        dest.writeInt(layerCount);
        dest.writeInt(startOffset);
    }

    /**
     * super(in) has to run first because the parent's data come before these ints in the parcel;
     * reading them earlier would shift every value.
     */
    protected GroupLayer(Parcel in) {
        super( in);
        baseIndex = in.readInt();
        depth = in.readInt();
        blendMode2 = in.readInt();
        layerCount = in.readInt();
        startOffset = in.readInt();
    }

    /**
     * Android uses this to rebuild GroupLayer instances and arrays from a parcel.
     */
    public static final Creator<GroupLayer> CREATOR = new Creator<GroupLayer>() {
        @Override public GroupLayer createFromParcel(Parcel in) { return new GroupLayer(in); }
        @Override public GroupLayer[] newArray(int size) { return new GroupLayer[size]; }
    };
}

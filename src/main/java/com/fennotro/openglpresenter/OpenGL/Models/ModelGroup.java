/*
 * Holds a named list of AnimatedModel objects with selection, lock, offset and native-handle
 * state, and is Parcelable so it can be written to and rebuilt from a Parcel. writeToParcel and
 * the Parcel constructor must handle the same fields in the same order.
 */
package com.fennotro.openglpresenter.OpenGL.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ModelGroup implements Parcelable {

    public String name;
    public ArrayList models;
    public boolean selected;
    long nativeId = -1;
    public float offsetX = -1;
    public float offsetY = -1;
    boolean locked = false;
    /** Set when the page order changes; cleared once the native side takes the new order. */
    boolean changed = false;
    boolean removed = false;

    /**
     * Reads fields in exactly the order writeToParcel writes them; selected, changed and removed
     * are not carried and return to their defaults.
     */
    protected ModelGroup(Parcel in) {
        nativeId = in.readLong();
        locked = in.readByte() != 0;
        name = in.readString();
        // Each element is rebuilt through AnimatedModel.CREATOR, so the list must hold
        // AnimatedModel instances.
        models = in.createTypedArrayList(AnimatedModel.CREATOR);
        offsetX = in.readFloat();
        offsetY = in.readFloat();
    }

    public void addModel(AnimatedModel model){
        models.add(model);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(nativeId);
        parcel.writeByte((byte) (locked ? 1 : 0));
        parcel.writeString(name);
        parcel.writeTypedList(models);
        parcel.writeFloat(offsetX);
        parcel.writeFloat(offsetY);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ModelGroup> CREATOR = new Creator<ModelGroup>() {
        @Override
        public ModelGroup createFromParcel(Parcel in) {
            return new ModelGroup(in);
        }

        @Override
        public ModelGroup[] newArray(int size) {
            return new ModelGroup[size];
        }
    };

    /**
     * nativeId, offsetX and offsetY keep their -1 defaults here.
     */
    public ModelGroup(String name){
        this.name = name;
        models = new ArrayList();
    }
}

/*
 * Plain holder for one page: its scene type, index, enabled flag, a count, thumbnail and layer
 * list. Its getters and setters store and return values without checks, and getLayers hands out
 * the stored list itself.
 */
package com.fennotro.openglpresenter.OpenGL.View;

import android.graphics.Bitmap;

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;

import java.util.ArrayList;

public class PageData {
    ModelType scene;
    int index;
    boolean enabled;
    int count;
    Bitmap thumbnail;
    /**
     * A raw ArrayList with no element type, so readers must cast each item.
     */
    ArrayList layers;

    public Bitmap getThumbnail(){
        return thumbnail;
    }
    public ArrayList getLayers(){
        return layers;
    }
    public int getIndex(){
        return  index;
    }

    public ModelType getScene(){
        return scene;
    }
    public int getCount(){
        return count;
    }

    public boolean isEnabled(){
        return enabled;
    }
    public void setThumbnail(Bitmap image){
        thumbnail=image;
    }
    public void setLayers(ArrayList  list){
        layers=list;
    }
    public void setIndex(int pageIndex){
        index=pageIndex;
    }
    public void setEnabled(boolean isEnabled){
        enabled=isEnabled;
    }
    public void setScene(ModelType modelType){
        scene=modelType;
    }
    public void setCount(int  maxLayer){
        count=maxLayer;
    }
}

/*
 * Holds one layer's id, model, position, thumbnail and a list of child nodes, so nodes form a tree
 * through addChild. The id is fixed at construction; the other values are set and read through
 * plain accessors with no checks.
 */
package com.fennotro.openglpresenter.OpenGL.View;

import android.graphics.Bitmap;

import com.fennotro.openglpresenter.OpenGL.Models.ModelType;

import java.util.ArrayList;

//maintains information of each layer
//id,model bitmap ect
public class SceneNode {
    //id
    private int id;
    private ModelType model;
    // children node
    private ArrayList children;
    private float x;
    private float y;
    private boolean selected=false;
    // thumbnail of layer
    private Bitmap thumbnail;

    public SceneNode(int id)
    {
        this.id = id;
        children = new ArrayList();
    }
    /**
     * Duplicates are allowed, and the call returns true because ArrayList.add always does.
     */
    public boolean addChild(SceneNode child)
    {
        return children.add(child);
    }
    /**
     * Returns the live list, so changes a caller makes alter this node's children.
     */
    public ArrayList getChildren()
    {
        return children;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    //Id of the scene
    public int getId() {
        return id;
    }

    public ModelType getModel() {
        return model;
    }
    public float getY() {
        return y;
    }

    public float getX() {
        return x;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setModel(ModelType model) {
        this.model = model;
    }
    public void setY(float y) {
        this.y = y;
    }

    public void setX(float x) {
        this.x = x;
    }
}

package com.fennotro.openglpresenter.OpenGL.Models;

/**
 * One color of a scene and how many times collectAllColors met it.
 */
public class ColorCount {
    private int color;
    private int count;

    public ColorCount(int color, int count) {
        this.color = color;
        this.count = count;
    }

    public int getColor() {
        return color;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

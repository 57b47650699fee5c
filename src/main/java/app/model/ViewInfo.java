/*
 * Describes a view by an id, name and label fixed at construction, plus a position, size, origin
 * and dimensions that start null and are set later. The geometry uses Android's PointF and SizeF,
 * and the setters store the given objects directly, so a caller that later changes such a PointF
 * also changes what this record returns.
 */
package app.model;

import android.graphics.PointF;
import android.util.SizeF;

public class ViewInfo {
    private int      id;
    private PointF   position;
    private SizeF    size;
    private PointF   origin;
    private SizeF    dimensions;
    private String   label;
    private String   name;

    /**
     * Takes name before label; getPosition, getSize, getOrigin and getDimensions return null until
     * the matching setter has run.
     */
    public ViewInfo(int id, String name, String label) {
        this.id      = id;
        this.name    = name;
        this.label   = label;
    }

    public int getId() {
        return id;
    }

    public PointF getPosition() {
        return position;
    }

    public SizeF getSize() {
        return size;
    }

    public String getLabel() {
        return label;
    }

    public PointF getOrigin() {
        return origin;
    }

    public SizeF getDimensions() {
        return dimensions;
    }

    public String getName() {
        return name;
    }

    public void setPosition(PointF position) {
        this.position = position;
    }

    public void setSize(SizeF size) {
        this.size = size;
    }

    public void setOrigin(PointF origin) {
        this.origin = origin;
    }

    public void setDimensions(SizeF dimensions) {
        this.dimensions = dimensions;
    }
}

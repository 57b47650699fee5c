/*
 * A style description with sizes, name, label, tag, count, radius, opacity, angle, weight and an
 * int kind. Kind is fixed when the object is built, since no setter exists for it. The copy
 * constructor clones every other field from an existing spec and assigns a new kind, so variants
 * can be made from one template.
 */
package app.model2;

public class StyleSpec {
    private int minSize;
    private int maxSize;
    private String name;
    private String label;
    private float radius, opacity, angle;
    private float weight;
    /**
     * Both constructors assign kind, so -1 only shows briefly during construction.
     */
    private int kind = -1; // overwritten in ctor
    private String tag;
    private int count;
    public StyleSpec(int kind) {
        this.kind = kind;
    }

    public float getAngle() { return angle; }

    public float getRadius() { return radius; }

    public String getName() { return name;  }

    public int getCount() {return count;}

    public String getLabel() {return label;}

    public String getTag() { return tag; }

    public int getMinSize() { return minSize;  }

    public int getMaxSize() { return maxSize; }

    public float getOpacity() { return opacity;}

    public float getWeight() { return weight; }

    public int getKind() { return kind; }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setRadius(float radius) {this.radius = radius;}

    public void setName(String name) {this.name = name;}

    public void setCount(int count) {this.count = count;}

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTag(String tag) {this.tag = tag;}

    public void setMinSize(int minSize) {
        this.minSize = minSize;
    }
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    /**
     * Copies each field from other and then sets kind to newKind. For example, new StyleSpec(base,
     * 3) has base's sizes, strings and floats but getKind returns 3. The String values are shared
     * by reference, which is harmless because Strings cannot change. A null other fails with a
     * NullPointerException on the first read.
     */
    public StyleSpec(StyleSpec other, int newKind) {
       this.count = other.count;
       this.label = other.label;
       this.tag = other.tag;
       this.name = other.name;
       this.minSize = other.minSize;
       this.maxSize = other.maxSize;
       this.weight = other.weight;
       this.radius = other.radius;
       this.opacity = other.opacity;
       this.angle = other.angle;
       this.kind = newKind;
    }
}

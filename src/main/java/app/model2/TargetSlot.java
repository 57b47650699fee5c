/*
 * Pairs an index with a ComponentData target; both are fixed in the constructor because there are
 * no setters.
 */
package app.model2;

public class TargetSlot {
    private int index;
    private ComponentData target;
    public TargetSlot(int index,ComponentData target) {
        this.index = index;
        this.target = target;
    }
    public ComponentData getTarget() {
        return target;
    }
    public int getIndex() {
        return index;
    }
}

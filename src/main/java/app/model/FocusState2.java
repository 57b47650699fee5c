/*
 * A mutable record of an int index and selected and focused flags; with no constructor arguments,
 * a new one holds index 0 and both flags false until its setters run.
 */
package app.model;

public class FocusState2 {
    private int index;
    private boolean selected;
    private boolean focused;

    public int getIndex() {
        return index;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }
}

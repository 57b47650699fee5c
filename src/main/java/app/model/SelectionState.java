/*
 * Stores an index and two independent flags, selected and focused; nothing ties them together, so
 * an item can be focused without being selected or the other way round.
 */
package app.model;

public class SelectionState {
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

/*
 * Pairs an index with a checked flag; neither can change after the constructor sets it.
 */
package app.model;

public class IndexFlag {
    private int index;
    private boolean checked;

    public IndexFlag(int index, boolean checked) {
        this.index   = index;
        this.checked = checked;
    }

    public int getIndex() {
        return index;
    }

    public boolean isChecked() {
        return checked;
    }
}

/*
 * Wraps one int index set at construction and read through getIndex.
 */
package app.model;

public class IndexHolder {

    private int index;

    public IndexHolder(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}

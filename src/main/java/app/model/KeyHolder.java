/*
 * Wraps one int key set at construction and read through getKey.
 */
package app.model;

public class KeyHolder {
    private int key;


    public KeyHolder(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}

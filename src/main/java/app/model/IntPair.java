/*
 * Holds two ints set once at construction, with getSecond returning the second.
 */
package app.model;

public class IntPair {
    private int first;
    private int second;

    public IntPair(int first, int second) {
        this.first  = first;
        this.second = second;
    }

    public int getSecond() {
        return second;
    }
}

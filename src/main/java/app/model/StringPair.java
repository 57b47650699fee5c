/*
 * Holds two Strings, first and second, both set once in the constructor and then only read.
 */
package app.model;

public class StringPair {
    private String first;
    private String second;

    public StringPair(String first, String second) {
        this.first    = first;
        this.second   = second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}

/*
 * Holds a label and start and end indexes, all set separately, with no check that start does not
 * exceed end.
 */
package app.model2;

public class TextRange {
    private String label;
    private int startIndex, endIndex;

    public String getLabel() {
        return label;
    }

    public void setLabel(String labelRef) {
        this.label = labelRef;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }
}

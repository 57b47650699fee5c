/*
 * Wraps one String fixed at construction and returned by getText.
 */
package app.model;

public class StringHolder {
    private String text;

    public StringHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

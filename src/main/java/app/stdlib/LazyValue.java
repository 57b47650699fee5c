/*
 * Declares a value holder that returns its value and reports whether that value is initialized.
 */
package app.stdlib;

public interface LazyValue {
    Object getValue();

    boolean isInitialized();
}

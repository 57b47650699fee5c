/*
 * Static helper that fails a test by throwing AssertionFailure, message optional.
 */
package app.testkit;

public abstract class Assert {
    protected Assert() {}

    static public void fail(String message) {
        if (message == null)
            throw new AssertionFailure();
        throw new AssertionFailure(message);
    }
}

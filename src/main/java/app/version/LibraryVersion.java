/*
 * Exposes a fixed version string through a single static getter.
 */
package app.version;

public abstract class LibraryVersion {
    private static final String VERSION = "4.13.2";

    public static String getVersion() {
        return VERSION;
    }
}

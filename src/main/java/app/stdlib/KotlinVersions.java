/*
 * Provides a singleton whose currentVersion builds a new Version from the components 2, 0 and 0 on
 * every call.
 */
package app.stdlib;

final class KotlinVersions {
    public static final KotlinVersions INSTANCE = new KotlinVersions();

    private KotlinVersions() {
    }

    public static final Version currentVersion() {
        return new Version(2, 0, 0);
    }
}

/*
 * Keeps one lazily created shared instance. a reads the cached static without locking and calls
 * the synchronized b only while it is still null.
 */
package h;

import android.content.Context;

public final class a_2 {
    public static final a_2 a = new a_2();
    private static e_2 b;

    private a_2() {
    }

    public static final e_2 a(Context context) {
        e_2 imageLoader = a_2.b;
        return imageLoader != null ? imageLoader : a.b(context);
    }

    private final synchronized e_2 b(Context context) {
        e_2 imageLoader;
        imageLoader = a_2.b;
        // Rechecks inside the lock, so two threads that both passed the unlocked check do not both
        // build an instance through f.a.
        if (imageLoader == null) {
            // the application context is fetched but not used
            context.getApplicationContext();
            e_2 imageLoaderCreate = f.a(context);
            a_2.b = imageLoaderCreate;
            imageLoader = imageLoaderCreate;
        }
        return imageLoader;
    }
}

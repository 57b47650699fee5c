/*
 * A single shared instance whose a returns the given resource unchanged, ignoring the context and
 * both sizes, and whose b adds nothing to the digest.
 */
package resource;

import android.content.Context;

import java.security.MessageDigest;

public final class IdentityTransformation implements C.k_2 {

    /**
     * Built once at class load. Since a holds no state, every caller can share this one object.
     */
    private static final C.k_2 INSTANCE = new IdentityTransformation();

    private IdentityTransformation() {
    }

    public static IdentityTransformation getInstance() {
        // The cast always succeeds, because INSTANCE is created from this class.
        return (IdentityTransformation) INSTANCE;
    }

    @Override
    public E.c_2 a(Context context, E.c_2 resource, int outWidth, int outHeight) {
        return resource;
    }

    @Override
    public void b(MessageDigest messageDigest) {
    }
}

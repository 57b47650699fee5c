/*
 * Abstract base with a no-op Glide builder hook; c() always returns true.
 */
package R;

import android.content.Context;

public abstract class a_2 extends c_2 {

    public void b(Context context, com.bumptech.glide.GlideBuilder builder) {
    }

    public boolean c() {
        return true;
    }
}

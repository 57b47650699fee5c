/*
 * Abstract base whose single method, given Glide and its Registry, does nothing.
 */
package R;

import android.content.Context;

import com.bumptech.glide.Registry;

public abstract class c_2 {

    public void a(Context context, com.bumptech.glide.Glide glide, Registry registry) {
    }
}

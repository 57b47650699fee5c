/*
 * Applies a bitmap transformation to an animated drawable by running it on the drawable's first
 * frame and storing both the transformation and its output on the drawable. The same resource
 * object is returned, with only the drawable's state changed. Digest, equality and hash all defer
 * to the wrapped transformation.
 */
package app.bitmap;

import app.cache.Resource;
import app.util.Preconditions;

import android.content.Context;
import android.graphics.Bitmap;

import java.security.MessageDigest;

public class FrameTransformation implements app.transform.ResourceTransformation<GifDrawable> {

    private final app.transform.ResourceTransformation<Bitmap> delegate;

    public FrameTransformation(app.transform.ResourceTransformation<Bitmap> transformation) {
        delegate = Preconditions.checkNotNull(transformation);
    }

    @Override
    public Resource<GifDrawable> transform(Context context, Resource<GifDrawable> resource, int outWidth, int outHeight) {
        GifDrawable drawable = resource.get();
        // The pool is looked up from the context on every call and backs the temporary wrapper
        // around the first frame.
        app.pool.BitmapPool bitmapPool = com.bumptech.glide.Glide.c(context).f();

        // Run the wrapped transformation on the first frame and hand the result to the drawable.
        Bitmap firstFrame = drawable.getFirstFrame();
        Resource<Bitmap> bitmapResource = new com.bumptech.glide.load.resource.bitmap.BitmapResource(firstFrame, bitmapPool);
        Resource<Bitmap> transformed = delegate.transform(context, bitmapResource, outWidth, outHeight);

        // Recycle the wrapper only when the delegate produced a different resource; if it returned
        // its input, recycling would release the very frame handed to the drawable below.
        if (!bitmapResource.equals(transformed))
            bitmapResource.recycle();

        Bitmap frame = transformed.get();
        drawable.setFrameTransformation(delegate, frame);


        return resource;
    }

    @Override
    public void updateDigest(MessageDigest digest) {
        delegate.updateDigest(digest);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof FrameTransformation) {
            FrameTransformation other = (FrameTransformation) o;
            return delegate.equals(other.delegate);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

}

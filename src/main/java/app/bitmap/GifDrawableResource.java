/*
 * Wraps an animated drawable as a cacheable resource whose size is the drawable's byte size and
 * whose release stops the drawable and then recycles it.
 */
package app.bitmap;

import app.cache.Initializable;
import app.drawable.BaseResource;

public class GifDrawableResource extends BaseResource<GifDrawable> implements Initializable {

    public GifDrawableResource(GifDrawable drawable) {
        super(drawable);
    }

    @Override
    public Class getResourceClass() {
        return GifDrawable.class;
    }

    @Override
    public int getSize() {
        return drawable.getByteSize();
    }

    @Override
    public void initialize() {
        // Bitmap.prepareToDraw lets the first frame's drawing cache be built before its first
        // draw.
        drawable.getFirstFrame().prepareToDraw();
    }

    @Override
    public void recycle() {
        drawable.stop();
        drawable.recycle();
    }
}

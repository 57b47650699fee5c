/*
 * Wraps an in-memory Bitmap in a BitmapDrawable bound to the context's resources, and returns it
 * in an ImageRequestHolder marked MEMORY; nothing is decoded or read.
 */
package imagefetch;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import app.lifecycle.ConvertContext;
import async.Continuation;
import imagedecode.DataSource;
import progress.ProgressListener;

public final class BitmapFetcher implements Fetcher {

  private final Bitmap bitmap;
  private final ConvertContext options;

  public BitmapFetcher(Bitmap bitmap, ConvertContext options){
    this.bitmap = bitmap;
    this.options = options;

  }

  @Override
  public Object fetch(Continuation continuation) {
    BitmapDrawable bitmapDrawable = new BitmapDrawable(options.getContext().getResources(), bitmap);
    // The false flag matches what DrawableFetcher passes when it hands on a drawable without
    // converting it.
    return new ImageRequestHolder(bitmapDrawable, false, DataSource.MEMORY);

  }

  public static final class Factory implements Fetcher.Factory{
    @Override
    public Fetcher create(Object data, ConvertContext options, ProgressListener imageLoader){
      // Casts data to Bitmap, so data of any other type throws ClassCastException.
      return createFetcher((Bitmap)data, options, imageLoader);
    }

    public Fetcher createFetcher(Bitmap apiManager, ConvertContext options, ProgressListener imageLoader) {
      return new BitmapFetcher(apiManager, options);
    }

  }

}

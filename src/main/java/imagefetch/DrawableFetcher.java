/*
 * Delivers a Drawable as an in-memory image, first rasterizing it when FetchUtils says it should
 * become a bitmap. The result goes into an ImageRequestHolder whose flag records whether that
 * conversion happened.
 */
package imagefetch;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.lifecycle.ConvertContext;
import async.Continuation;
import imagedecode.DataSource;
import imageutil.BitmapUtils;
import imageutil.FetchUtils;
import progress.ProgressListener;

public final class DrawableFetcher implements Fetcher {

  private final Drawable drawable;
  private final ConvertContext options;

  public DrawableFetcher(Drawable drawable, ConvertContext options){
    this.drawable = drawable;
    this.options = options;

  }

  @Override
  public Object fetch(Continuation continuation) {
    // When this is true, the drawable is drawn into a new bitmap sized by the options' width,
    // height, config and RGB_565 allowance, then wrapped with the context's resources. When it is
    // false, the original object is passed on unchanged.
    boolean isDirect = FetchUtils.shouldConvertToBitmap(drawable);
    Drawable dr = isDirect
            ? new BitmapDrawable(options.getContext().getResources(),
            BitmapUtils.converter.convert(
                    drawable, options.getWidth(), options.getHeight(), options.getConfig(), options.getAllowRgb565()))
            : drawable;
    return new ImageRequestHolder(
            dr, isDirect, DataSource.MEMORY);
  }

  public static final class Factory implements Fetcher.Factory{
    @Override
    public Fetcher create(Object data, ConvertContext options, ProgressListener imageLoader){
      return createFetcher((Drawable) data, options, imageLoader);
    }

    public Fetcher createFetcher(Drawable apiManager, ConvertContext options, ProgressListener imageLoader) {

      return new DrawableFetcher(apiManager, options);
    }

  }

}

/*
 * Opens an image from the app's asset files for a Uri and wraps the stream, its MIME type and a
 * DISK data source in an AdHelper. The Factory accepts only asset URIs and returns null for any
 * other Uri. fetch does its work synchronously and does not use its continuation.
 */
package imagefetch;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import app.lifecycle.ConvertContext;
import app.util.ProxyLists;
import async.Continuation;
import imagedecode.AssetPathMetadata;
import imagedecode.DataSource;
import imagedecode.ResultUtils;
import imageutil.FetchUtils;
import progress.ProgressListener;
import source.SourceHelper;

public final class AssetFetcher implements Fetcher {

  private final Uri uri;
  private final ConvertContext options;

  public AssetFetcher(Uri uri, ConvertContext options){
    this.uri = uri;
    this.options = options;
  }

  @Override
  public Object fetch(Continuation continuation) {
    try {
      // Drops the first path segment and joins the rest with /, so the segments [root, img, a.png]
      // give the asset path img/a.png.
      String fileName = ProxyLists.joinToString$default(ProxyLists.drop(uri.getPathSegments(), 1), "/", null, null, 0, null, null, 62, null) ;
      return new AdHelper(ResultUtils.createImageSource(
              SourceHelper.buffer(SourceHelper.source(options.getContext().getAssets().open(fileName))),
              options.getContext(), new AssetPathMetadata(fileName)
              ), FetchUtils.getMimeType(MimeTypeMap.getSingleton(), fileName), DataSource.DISK);
    } catch (Throwable throwable) {
      // Any failure, including an IOException from opening a missing asset, propagates unchanged,
      // even though fetch declares no checked exception.
      throw sneakyThrow(throwable);
    }
  }

  // checked exception을 선언 없이 그대로 다시 던짐
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
    throw (T) throwable;
  }

  public static final class Factory implements Fetcher.Factory{
    @Override
    public Fetcher create(Object data, ConvertContext options, ProgressListener imageLoader){
      return createIfSupported((Uri)data, options, imageLoader);
    }

      public Fetcher createIfSupported(Uri asset, ConvertContext converter, ProgressListener imageLoader) { // asset 보고 fetcher 생성
          if(!FetchUtils.isAssetUri(asset))return null;
          return new AssetFetcher(asset, converter);
      }
  }

}

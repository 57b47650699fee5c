/*
 * Opens a File as a file-system image source and wraps it in an AdHelper with a DISK data source
 * and a MIME type guessed from the file extension. The options and progress listener passed to the
 * Factory are not used.
 */
package imagefetch;

import android.webkit.MimeTypeMap;

import app.base.FileUtils;
import app.lifecycle.ConvertContext;
import async.Continuation;
import imagedecode.DataSource;
import imagedecode.ResultUtils;
import progress.ProgressListener;
import source.PathFactory;

import java.io.File;

public final class FileFetcher implements Fetcher {

  private final File file;

  public FileFetcher(File file){
    this.file = file;
  }

  @Override
  public Object fetch(Continuation continuation) {
    File cacheFile = file;
    // MimeTypeMap returns null for an unknown or missing extension, so the MIME type here may be
    // null.
    return new AdHelper(ResultUtils.createImageSource$default(
            PathFactory.Companion.get$default(PathFactory.fileSystem, file, false, 1, null), null, null, null, 14, null),
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtension(cacheFile)), DataSource.DISK );
  }

  public static final class Factory implements Fetcher.Factory{
    @Override
    public Fetcher create(Object data, ConvertContext options, ProgressListener imageLoader){
      return createFetcher((File) data, options, imageLoader);
    }

    public Fetcher createFetcher(File file, ConvertContext options, ProgressListener imageLoader) {

      return new FileFetcher(file);
    }

  }

}

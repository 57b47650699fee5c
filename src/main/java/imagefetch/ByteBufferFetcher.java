/*
 * Copies the bytes of a ByteBuffer into a SourceBuffer and wraps them as an image source in an
 * AdHelper, with no MIME type and a MEMORY data source.
 */
package imagefetch;

import app.lifecycle.ConvertContext;
import async.Continuation;
import imagedecode.DataSource;
import imagedecode.ResultUtils;
import progress.ProgressListener;
import source.SourceBuffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ByteBufferFetcher implements Fetcher {

  private final ByteBuffer buffer;
  private final ConvertContext options;

  public ByteBufferFetcher(ByteBuffer buffer, ConvertContext options){
    this.buffer = buffer;
    this.options = options;

  }

  @Override
  public Object fetch(Continuation continuation) {
    SourceBuffer buff;
    // The reset sits in finally, so it runs even if the copy throws. It moves the position to 0,
    // not to the position the buffer had before, and the cast to Buffer selects the base
    // position(int) method.
    try{
      buff = new SourceBuffer();
      buff.write(buffer);
    } finally {
        ((Buffer) buffer).position(0); // 다시 읽을 수 있도록 처음 위치로 되돌림
    }
    return new AdHelper(
            ResultUtils.createImageSource(buff, options.getContext()),
            null,
            DataSource.MEMORY);

  }

  public static final class Factory implements Fetcher.Factory{
    @Override
    public Fetcher create(Object data, ConvertContext options, ProgressListener imageLoader){
      return createFetcher((ByteBuffer) data, options, imageLoader);
    }

    public Fetcher createFetcher(ByteBuffer apiManager, ConvertContext options, ProgressListener imageLoader) {

      return new ByteBufferFetcher(apiManager, options);
    }

  }

}

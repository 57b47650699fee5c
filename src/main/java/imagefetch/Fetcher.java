package imagefetch;

import app.lifecycle.ConvertContext;
import async.Continuation;
import progress.ProgressListener;

/**
 * 모든 fetcher는 대상으로 adhelper나 imagerequestholder를 반환.
 */
public interface Fetcher {

    /**
     * Returns either an AdHelper or an ImageRequestHolder as Object, so callers must check the
     * type before using it.
     */
    Object fetch(Continuation continuation);

    public interface Factory {

        // data를 지원하지 않으면 null 반환
        Fetcher create(
                Object data,
                ConvertContext options,
                ProgressListener imageLoader
        );
    }
}

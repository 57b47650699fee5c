/*
 * Suspending image decoder; its nested factory builds one from a fetch result, options and loader.
 */
package imagedecode;

import app.lifecycle.ConvertContext;
import imagefetch.AdHelper;
import kotlin.coroutines.Continuation;
import loader.ProgressListener;

public interface Decoder {
    Object decode(Continuation cont);

    public interface Factory {
        Decoder create(AdHelper fetchResult, ConvertContext options, ProgressListener imageLoader);
    }
}

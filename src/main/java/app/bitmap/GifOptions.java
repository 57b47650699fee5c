/*
 * Option keys for GIF decoding: a decode format defaulting to DecodeFormat.DEFAULT, and an
 * animation flag defaulting to false.
 */
package app.bitmap;

import decode.DecodeFormat;
import decode.Option;

public abstract class GifOptions {
    public static final Option DECODE_FORMAT = Option.create(
            "com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat",
            DecodeFormat.DEFAULT);
    /**
     * When true, StreamGifDecoder declines every stream.
     */
    public static final Option DISABLE_ANIMATION = Option.create(
            "com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation",
            Boolean.FALSE);
}

/*
 * Hands an image Uri to the subsampling scale image view library as its ImageSource.
 */
package com.torrolin.videoinvitationmaker.scale;

import android.net.Uri;

import com.davemorrissey.labs.subscaleview.ImageSource;

public class ScaleImageUtils {

    public static ImageSource decodeFromUri(Uri uri) {
        return ImageSource.uri(uri);
    }
}

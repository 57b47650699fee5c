/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no
 * registry here serves. No ad is ever loaded: every load reports "no fill" (code 3) through the
 * load callbacks on the main thread, and AdView is a plain view that shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {
    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";
    static final int ERROR_CODE_NO_FILL = 3;

    public static void initialize(Context context) {
    }

    /** The older SDK's form, with the app's ad id. */
    public static void initialize(Context context, String applicationId) {
    }

    /** Reports "no fill" on the main thread, as the SDK reports load results. */
    public static void postNoFill(AdLoadCallback<?> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(noFill()));
    }

    static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", ERROR_DOMAIN);
    }
}

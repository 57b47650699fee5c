/* Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves; see MobileAds.java. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}

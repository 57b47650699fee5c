/* Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves; see MobileAds.java. */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}

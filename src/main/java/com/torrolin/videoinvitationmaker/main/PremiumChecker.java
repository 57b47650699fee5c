package com.torrolin.videoinvitationmaker.main;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * The older screens' premium state and their interstitial: SplashActivity loads the interstitial
 * while ads are on, HomeActivity asks isPremium before it shows an ad.
 */
public class PremiumChecker {

    /** True once the store reports the premium subscription as bought. */
    public static boolean isPremium() {
        return VideoInvitationApplication.instance.isPremiumUnlocked();
    }

    /** Asks for an interstitial for the given ad unit (none of the older screens shows one). */
    public static void loadInterstitial(Context context, String adUnitId) {
        InterstitialAd.load(context, adUnitId, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                });
    }
}

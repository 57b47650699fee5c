/*
 * Stand-in for the in-house ads library (com.inhouse.adslibrary), which has no public artifact.
 * Its ads come from the in-house ads server, which these machines lack and which answers with
 * none: loadAd loads nothing, so isAdLoaded stays false and showAd shows nothing.
 */
package com.inhouse.adslibrary;

import android.content.Context;

public class AdManager {
    private static boolean adLoaded = false;

    public AdManager(Context context, String packageName, String developerName) {
    }

    public static boolean isAdLoaded() {
        return adLoaded;
    }

    public static void showAd(Context context, String packageName, String developerName) {
    }

    /** The server answers with no ad. */
    public void loadAd() {
        adLoaded = false;
    }

    public void start() {
    }
}

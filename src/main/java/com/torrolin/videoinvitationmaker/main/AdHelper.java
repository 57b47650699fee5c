package com.torrolin.videoinvitationmaker.main;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/**
 * HomeActivity's ads setup: init starts the Mobile Ads SDK for the app.
 */
public class AdHelper {

    public void init(Context context) {
        MobileAds.initialize(context);
    }
}

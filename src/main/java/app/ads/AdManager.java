/*
 * Wraps the Google Mobile Ads and consent SDKs in one object that Builder fills with ad unit ids.
 * The ads SDK is started only by initializeIfAllowed, which runs once loadConsentForm has fetched
 * consent information that allows requests. Banners and medium rectangles go to a
 * BannerAdController that the caller keeps and drives. Interstitials are loaded on each request
 * and shown at once, while a single rewarded ad is preloaded and replaced after each showing. The
 * adShowing flag is set and cleared by both the interstitial and the rewarded callbacks.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import callback.AdCallback;
import listeners.AdClosedListener;

/**
 * The app's ads: consent, banners, medium rectangles, interstitials and rewarded ads. While
 * disabled (premium), banners and interstitials are skipped. A display mode of 0 shows nothing.
 */
public class AdManager {

    private static final String TAG = "AdManager";

    private final Context context;
    private final String packageName;
    private final String appId;
    private final String bannerId;
    private final String interstitialId;
    private final String rewardedId;
    /**
     * Read on every call, so setDisabled affects later banners and interstitials but does not
     * remove a banner already shown or drop a preloaded rewarded ad.
     */
    private boolean disabled;
    /**
     * Ensures MobileAds.initialize runs at most once, although initializeIfAllowed is reached from
     * two places in loadConsentForm.
     */
    private boolean adsInitialized = false;
    private boolean adShowing = false;
    /**
     * Stays null until loadConsentForm runs, so every consent check before then reads as not
     * allowed.
     */
    private ConsentInformation consentInformation;
    private InHouseMoreAppsAd moreAppsAd;
    /**
     * The one preloaded rewarded ad. It is null while a load is pending, after a failed load, and
     * from the moment an ad is taken for showing.
     */
    private RewardedAd rewardedAd;

    public static Builder builder(Context context, boolean isPremium, String packageName) {
        return new Builder(context, isPremium, packageName);
    }

    private AdManager(Builder builder) {
        // Holding the application context instead of the one passed in keeps this manager from
        // retaining a passed Activity.
        context = builder.context.getApplicationContext();
        packageName = builder.packageName;
        disabled = builder.isPremium;
        appId = builder.appId;
        bannerId = builder.bannerId;
        interstitialId = builder.interstitialId;
        rewardedId = builder.rewardedId;
        // A premium user gets no preload. If such a user later asks for a rewarded ad, the first
        // call finds none, starts a load and reports an error.
        if (!disabled) {
            loadRewardedAd();
        }
    }

    /** True from the moment a full-screen ad shows until it is dismissed. */
    public boolean isAdShowing() {
        return adShowing;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /** Asks for consent where the user must give it, then starts the ads SDK if ads may be requested. */
    public void loadConsentForm(final Activity activity) {
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        // On success the form is shown only if the SDK says it is required, and initialization is
        // tried after it closes. On a failed update the error is only logged.
        consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
                    if (formError != null) {
                        Log.w(TAG, "Consent form: " + formError.getMessage());
                    }
                    initializeIfAllowed();
                }),
                requestError -> Log.w(TAG, "Consent info update: " + requestError.getMessage()));
        // Also tried at once, so consent kept from an earlier session can start the SDK without
        // waiting for the update. The adsInitialized guard stops a second start.
        initializeIfAllowed();
    }

    public boolean isPrivacyOptionsRequired() {
        // Returns false before loadConsentForm has run, because consentInformation is still null.
        return consentInformation != null && consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public void showPrivacyOptions(Activity activity) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> {
            if (formError != null) {
                Log.w(TAG, "Privacy options form: " + formError.getMessage());
            }
        });
    }

    private void initializeIfAllowed() {
        if (!adsInitialized && consentInformation != null && consentInformation.canRequestAds()) {
            adsInitialized = true;
            MobileAds.initialize(context);
        }
    }

    /** Returns the banner's controller, or null when no banner is shown. */
    public BannerAdController loadBannerAd(ViewGroup container, int mode, boolean hideOnFailure) {
        return showInContainer(container, bannerId, AdSize.BANNER, mode, hideOnFailure);
    }

    public BannerAdController showMrecAd(ViewGroup container, int mode, boolean hideOnFailure) {
        return showInContainer(container, bannerId, AdSize.MEDIUM_RECTANGLE, mode, hideOnFailure);
    }

    private BannerAdController showInContainer(ViewGroup container, String adUnitId, AdSize adSize, int mode, boolean hideOnFailure) {
        // Mode 0 or premium hides the container and returns null. Callers must check for null
        // before forwarding pause, resume or destroy.
        if (disabled || mode == 0) {
            container.setVisibility(View.GONE);
            return null;
        }
        // The AdView is built with the container's own context rather than the application context
        // held by this manager.
        return new BannerAdController(container.getContext(), adUnitId, adSize, container, hideOnFailure);
    }

    /** Shows the in-house "more apps" list in container; the list loads on the first call. */
    public void showMoreAppsAd(Activity activity, ViewGroup container, InHouseMoreAppsAd.AdStyle style) {
        // Created on first use and reused afterwards, so later calls only show the list again.
        if (moreAppsAd == null) {
            moreAppsAd = new InHouseMoreAppsAd(context, packageName, (throwable, message) -> Log.w(TAG, message, throwable));
        }
        moreAppsAd.showAd(activity, container, false, style);
    }

    /** The listener always hears onAdClosed: after the ad, or at once when none is shown. */
    public void showInterstitialAd(final Activity activity, int mode, final AdClosedListener listener) {
        // For example, a premium user or mode 0 gets onAdClosed immediately, so the caller's next
        // step runs with no delay.
        if (disabled || mode == 0 || activity == null || activity.isFinishing()) {
            listener.onAdClosed();
            return;
        }
        // Nothing is cached: each call waits on a network load, and onAdClosed arrives only after
        // the load fails or the shown ad closes.
        InterstitialAd.load(activity, interstitialId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        adShowing = true;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        adShowing = false;
                        listener.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError error) {
                        adShowing = false;
                        listener.onAdClosed();
                    }
                });
                ad.show(activity);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Log.i(TAG, "Interstitial not loaded: " + error);
                listener.onAdClosed();
            }
        });
    }

    /** Loads the next rewarded ad, so that one is ready when the user asks for it. */
    private void loadRewardedAd() {
        RewardedAd.load(context, rewardedId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Log.i(TAG, "Rewarded ad not loaded: " + error);
            }
        });
    }

    /**
     * Returns false when no rewarded ad is ready (the callback hears onAdError and another is asked
     * for); otherwise the ad shows and the callback hears the outcome (onAdCompleted only after a
     * reward).
     */
    public boolean showRewardedAd(final Activity activity, int mode, final AdCallback callback) {
        // Mode 0 counts as a completed reward with no ad shown and reports success.
        if (mode == 0) {
            callback.onAdCompleted();
            return true;
        }
        // A missing or finishing activity returns false without calling the callback at all.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        if (rewardedAd == null) {
            loadRewardedAd();
            callback.onAdError("No rewarded ad is ready.");
            return false;
        }
        RewardedAd ad = rewardedAd;
        // The field is cleared before showing so a second call cannot show the same ad object. A
        // new load starts only when this one is dismissed or fails to show.
        rewardedAd = null;
        // A one-element array lets the reward lambda change a flag that the dismissal callback
        // reads later.
        final boolean[] rewarded = {false};
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                adShowing = true;
                callback.onAdShown();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                adShowing = false;
                // The flag is read at dismissal. If the user closes the ad before the reward
                // callback fires, the callback hears onAdError instead of onAdCompleted.
                finishRewarded(callback, rewarded[0]);
                loadRewardedAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                adShowing = false;
                finishRewarded(callback, rewarded[0]);
                loadRewardedAd();
            }
        });
        ad.show(activity, rewardItem -> {
            rewarded[0] = true;
            callback.onRewardEarned();
        });
        return true;
    }

    /**
     * For example, rewarded true leads to onAdCompleted, and false leads to onAdError with a fixed
     * message.
     */
    private static void finishRewarded(AdCallback callback, boolean rewarded) {
        if (rewarded) {
            callback.onAdCompleted();
        } else {
            callback.onAdError("Rewarded ad not shown.");
        }
    }

    /**
     * Ids that are never set stay null and are passed to the SDK unchanged.
     */
    public static class Builder {
        private final Context context;
        private final boolean isPremium;
        private final String packageName;
        private String appId;
        private String bannerId;
        private String interstitialId;
        private String rewardedId;

        private Builder(Context context, boolean isPremium, String packageName) {
            this.context = context;
            this.isPremium = isPremium;
            this.packageName = packageName;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setBannerId(String bannerId) {
            this.bannerId = bannerId;
            return this;
        }

        public Builder setInterstitialId(String interstitialId) {
            this.interstitialId = interstitialId;
            return this;
        }

        public Builder setRewardedId(String rewardedId) {
            this.rewardedId = rewardedId;
            return this;
        }

        public AdManager build() {
            return new AdManager(this);
        }
    }
}

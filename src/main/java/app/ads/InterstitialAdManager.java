/*
 * Shows a full-screen interstitial ad over an activity. showInterstitial places the presenter's
 * view on the window's decor view, then either hands control to the in-house AdHelper when the
 * frequency cap allows, or loads a network InterstitialAd with a timeout. Load failure after
 * retries, timeout, dismissal, show failure and presenter errors all go through onAdClicked into
 * notifyAdClosed, which removes the overlay and calls the caller's AdClosedListener. With in-house
 * ads on, the constructor fetches a JSON config from one of three servers, remembers the choice in
 * default SharedPreferences and switches servers on failure. Timer threads and load callbacks
 * coordinate through the volatile isLoading, timedOut and timeoutGeneration fields.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import events.AdCallback;
import events.AdEvent;

import listeners.AdClosedListener;
import listeners.AdEventListener;

import app.network3.ErrorLogger;
import app.network3.StringRequestHelper;

import app.ads2.AdPresenter;
import app.ads2.AdPresenterImpl;

public class InterstitialAdManager implements AdPresenter.AdPresenterListener, AdEventListener {
    /**
     * Static, so one parsed config is shared by every instance. It stays null until a config fetch
     * succeeds, and while null shouldShowAd returns false, so only network ads are used.
     */
    public static AdConfig frequencyCap = null;
    private final String adUnitId;
    private final String fallbackConfigUrl;
    /**
     * Replaced on each showInterstitial call and null before the first one, which is why
     * notifyAdClosed and onAdClicked check it for null.
     */
    private AtomicReference callbackRef;
    /**
     * Counts server switches made in onFailure. A success resets it to 0, and once it reaches 2 no
     * further server is tried.
     */
    private int configCallAttempts;
    private StringRequestHelper configHelper;
    /**
     * Weak, so this manager does not keep the context alive. Each use calls get() and checks the
     * result for null first.
     */
    private final WeakReference contextRef;
    private final String coolConfigUrl;
    private int displayMode;
    private SharedPreferences.Editor edit;
    private final String freeConfigUrl;
    private AdHelper intermediate;
    private InterstitialAd interstitialAd;
    private ViewGroup interstitialView;
    /**
     * True from the moment InterstitialAd.load is called until its callback ends. startTimeout
     * skips a new load while it is set, and a timer only closes the overlay if it is still set.
     */
    private volatile boolean isLoading;
    private final WeakReference listenerRef;
    /**
     * Raised once per retry in onAdFailedToLoad. Retries stop when it reaches 3.
     */
    private int loadRetries;
    private final int maxConfigAttempts;
    private final int maxLoadRetries;
    private final String packageName;
    private SharedPreferences prefs;
    private AdPresenter presenter;
    /**
     * Set by the timer when its delay ends. Load callbacks check it so they neither show an ad nor
     * close the overlay a second time.
     */
    private volatile boolean timedOut;
    /**
     * Raised by each startTimeout call. A sleeping timer acts only if this still equals the value
     * it captured, so an older timer never closes a newer showing.
     */
    private volatile int timeoutGeneration;

    /**
     * The presenter is built only if the context is still reachable. The config fetch runs only
     * when showInHouseAds is true, and prefs, edit and intermediate stay null otherwise.
     */
    public InterstitialAdManager(Context context, String adUnitId, String packageName, boolean showInHouseAds, AdCallback adCallback, ErrorLogger errorLogger) {
        this.interstitialAd = null;
        this.intermediate = null;
        this.displayMode = 0;
        this.loadRetries = 0;
        this.maxLoadRetries = 3;
        this.interstitialView = null;
        this.presenter = null;
        this.callbackRef = null;
        this.freeConfigUrl = "https://config-one.example/webservices/InHouseAds/AppConfig.php";
        this.coolConfigUrl = "https://config-two.example/webservices/InHouseAds/AppConfig.php";
        this.fallbackConfigUrl = "https://config-three.example/webservices/InHouseAds/AppConfig.php";
        this.maxConfigAttempts = 2;
        this.configCallAttempts = 0;
        this.timedOut = false;
        this.isLoading = false;
        this.configHelper = null;
        this.contextRef = new WeakReference<>(context);
        this.listenerRef = new WeakReference<>(errorLogger);
        this.adUnitId = adUnitId;
        this.packageName = packageName;
        if (this.contextRef.get() != null) {
            this.presenter = AdPresenterImpl.builder((Context) this.contextRef.get(), this, adCallback).build();
            if (showInHouseAds) {
                Context context2 = (Context) this.contextRef.get();
                android.support.v4.media.a_2.a(this.listenerRef.get());
                this.intermediate = new AdHelper(context2, packageName, null);
                this.prefs = PreferenceManager.getDefaultSharedPreferences((Context) this.contextRef.get());
                this.edit = this.prefs.edit();
                // The key records which config server to use. It is null only on the very first
                // run.
                String serverConfiguration = this.prefs.getString("Server_Config", null);
                String configUrl = this.freeConfigUrl;
                if (serverConfiguration == null) {
                    // First run: pick one of the two config servers at random
                    if (new Random().nextInt(2) == 0) {
                        this.edit.putString("Server_Config", "free");
                    } else {
                        this.edit.putString("Server_Config", "cool");
                        configUrl = this.coolConfigUrl;
                    }
                    this.edit.apply();
                    this.edit.commit();
                } else if (!serverConfiguration.equalsIgnoreCase("free")) {
                    configUrl = serverConfiguration.equalsIgnoreCase("cool") || !serverConfiguration.equalsIgnoreCase("aegis")
                            ? this.coolConfigUrl
                            : this.fallbackConfigUrl;
                }
                fetchServerConfig(configUrl);
            }
        }
    }

    /**
     * Returns true when the context is gone. It returns false only when there is no active network
     * or that network is not connected.
     */
    private boolean isNetworkAvailable() {
        boolean result = true;
        if (this.contextRef.get() != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) ((Context) this.contextRef.get()).getSystemService("connectivity");
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork == null || !activeNetwork.isConnected()) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Shows an ad that is already loaded right away; otherwise starts a new request. Without a
     * reachable context it closes at once, so the caller still gets onAdClosed.
     */
    private void loadAd(Activity activity) {
        WeakReference weakReference = this.contextRef;
        if (weakReference != null && weakReference.get() != null) {
            if (this.interstitialAd != null) {
                showAd(activity);
            } else {
                AdRequest adRequest = new AdRequest.Builder().build();
                this.isLoading = true;
                InterstitialAd.load((Context) this.contextRef.get(), this.adUnitId, adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        InterstitialAdManager.this.interstitialAd = ad;
                        InterstitialAdManager.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared as soon as the ad appears, so the same ad object is
                                // never shown twice.
                                InterstitialAdManager.this.interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError error) {
                                InterstitialAdManager.this.interstitialAd = null;
                                // A failed show or a dismissal ends the session through the shared
                                // close path.
                                InterstitialAdManager.this.onAdClicked();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                InterstitialAdManager.this.interstitialAd = null;
                                InterstitialAdManager.this.onAdClicked();
                            }
                        });
                        InterstitialAdManager.this.isLoading = false;
                        // If the timer has already closed the overlay, the loaded ad is kept in
                        // interstitialAd and not shown. A later loadAd call then shows it directly
                        // through the branch at the top of this method.
                        if (!InterstitialAdManager.this.timedOut) {
                            InterstitialAdManager.this.showAd(activity);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        InterstitialAdManager.this.interstitialAd = null;
                        // The retry is allowed only while the activity can still host the ad. With
                        // the limit of 3, counter values 0, 1 and 2 each trigger one more request,
                        // and at 3 the failure falls through to closing.
                        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && InterstitialAdManager.this.loadRetries < 3) {
                            InterstitialAdManager.this.loadAd(activity);
                            InterstitialAdManager.this.loadRetries = InterstitialAdManager.this.loadRetries + 1;
                            return;
                        }
                        InterstitialAdManager.this.isLoading = false;
                        // If the timer already fired, it has already closed the overlay, so
                        // closing again here is skipped.
                        if (!InterstitialAdManager.this.timedOut) {
                            InterstitialAdManager.this.onAdClicked();
                        }
                    }
                });
            }
        } else if (this.listenerRef.get() != null) {
            android.support.v4.media.a_2.a(this.listenerRef.get());
            new Exception("Context is null");
            onAdClicked();
        } else {
            onAdClicked();
        }
    }

    // Gives up waiting for the ad after the delay while it is still loading
    private void startTimeout(Activity activity, final int delayMillis) {
        // Clears the flag and claims a new generation before the thread starts, so a timer left
        // over from an earlier call sees a mismatch and exits.
        this.timedOut = false;
        final int generation = ++this.timeoutGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep((long) delayMillis);
                    if (generation != InterstitialAdManager.this.timeoutGeneration) {
                        return;
                    }
                    InterstitialAdManager.this.timedOut = true;
                    // Closes only if the load is still pending and the activity can still be used.
                    // The close is posted to the UI thread because it removes views.
                    if (InterstitialAdManager.this.isLoading && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checks the generation again because another showing may have
                                // started between posting and running.
                                if (generation == InterstitialAdManager.this.timeoutGeneration) {
                                    InterstitialAdManager.this.onAdClicked();
                                }
                            }
                        });
                    }
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
        // Avoids a second request running at the same time as one already pending. The new timer
        // still governs that pending load.
        if (!this.isLoading) {
            loadAd(activity);
        }
    }

    /**
     * Removes the overlay view before calling the listener, so the activity is uncovered by the
     * time the caller resumes.
     */
    private void notifyAdClosed() {
        removeAdView();
        if (this.callbackRef != null && this.callbackRef.get() != null) {
            ((AdClosedListener) this.callbackRef.get()).onAdClosed();
        } else if (this.listenerRef.get() != null) {
            android.support.v4.media.a_2.a(this.listenerRef.get());
            new Exception("interstitialAdCallback is null");
        }
    }

    /**
     * An unusable activity or a missing ad closes immediately instead of leaving the overlay in
     * place.
     */
    private void showAd(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            if (this.listenerRef.get() != null) {
                android.support.v4.media.a_2.a(this.listenerRef.get());
                new Exception("activity is null");
            }
            onAdClicked();
        } else if (this.interstitialAd != null) {
            this.interstitialAd.show(activity);
        } else {
            onAdClicked();
        }
    }

    /**
     * Decides between in-house and network ads and updates the counters in the shared config. Flag
     * 0 never allows in-house ads and flag 4 always does. Flag 2 alternates: countA 0 becomes 1
     * and returns false, then countA 1 resets to 0 and returns true.
     */
    private boolean shouldShowAd() {
        if (frequencyCap == null) {
            return false;
        }
        int showIhaFlag = frequencyCap.getShowIhaFlag();
        int maxCount = frequencyCap.getMaxCount();
        int countB = frequencyCap.getCountB();
        int countA = frequencyCap.getCountA();
        if (showIhaFlag == 0) {
            return false;
        }
        if (showIhaFlag == 2) {
            if (countA < 1) {
                frequencyCap.setCountA(countA + 1);
                return false;
            }
            frequencyCap.setCountA(0);
            return true;
        } else if (showIhaFlag == 4) {
            return true;
        } else {
            // Trace with flag 1, maxCount 3 and both counts 0. The first two calls raise countA to
            // 1 and then 2, returning false. The next two raise countB to 1 and then 2, returning
            // true. The fifth call resets countA to 1 and countB to 0 and returns false, and the
            // cycle repeats.
            if (countA + showIhaFlag < maxCount) {
                frequencyCap.setCountA(countA + 1);
                return false;
            } else if (countA + countB < maxCount) {
                frequencyCap.setCountB(countB + 1);
                return true;
            } else {
                frequencyCap.setCountA(1);
                frequencyCap.setCountB(0);
                return false;
            }
        }
    }

    private void fetchServerConfig(String url) {
        // The package name is appended as the only query parameter, without encoding.
        String url2 = url + "?Package_Name=" + this.packageName;
        if (this.configHelper == null) {
            this.configHelper = new StringRequestHelper();
        }
        if (!(this.contextRef == null || this.contextRef.get() == null)) {
            this.configHelper.sendRequest((Context) this.contextRef.get(), url2, new StringRequestHelper.ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    if (response != null) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            if (jsonObj.optString("response").equals("success")) {
                                JSONArray jsonDataArray = jsonObj.optJSONArray("data");
                                // A missing data array gives zero iterations, and the existing cap
                                // stays unchanged.
                                int length = jsonDataArray != null ? jsonDataArray.length() : 0;
                                for (int i = 0; i < length; i++) {
                                    // Each array element replaces the previous one, so the last
                                    // element of data becomes the cap.
                                    InterstitialAdManager.frequencyCap = new AdConfig(jsonDataArray.getJSONObject(i));
                                }
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            if (InterstitialAdManager.this.listenerRef.get() != null) {
                                android.support.v4.media.a_2.a(InterstitialAdManager.this.listenerRef.get());
                            }
                        }
                    }
                    // Resets the attempt count on any server reply, even one that is not "success"
                    // or that fails to parse.
                    InterstitialAdManager.this.configCallAttempts = 0;
                }

                // On failure, switch to another config server and try again
                @Override
                public void onFailure() {
                    String nextUrl;
                    // Trace starting on the free key. The first failure at attempts 0 moves to the
                    // second server and sets attempts to 1. The next failure goes to the fallback
                    // server with attempts 2, and a third failure stops. A stored fallback key at
                    // attempts 0 moves to the free server without counting.
                    if (InterstitialAdManager.this.isNetworkAvailable() && InterstitialAdManager.this.configCallAttempts < 2) {
                        String serverName = InterstitialAdManager.this.prefs.getString("Server_Config", null);
                        if (InterstitialAdManager.this.configCallAttempts == 1) {
                            nextUrl = InterstitialAdManager.this.fallbackConfigUrl;
                            InterstitialAdManager.this.edit.putString("Server_Config", "aegis");
                            InterstitialAdManager.this.configCallAttempts++;
                        } else if (serverName.equalsIgnoreCase("free")) {
                            nextUrl = InterstitialAdManager.this.coolConfigUrl;
                            InterstitialAdManager.this.edit.putString("Server_Config", "cool");
                            InterstitialAdManager.this.configCallAttempts++;
                        } else if (serverName.equalsIgnoreCase("cool")) {
                            nextUrl = InterstitialAdManager.this.freeConfigUrl;
                            InterstitialAdManager.this.edit.putString("Server_Config", "free");
                            InterstitialAdManager.this.configCallAttempts++;
                        } else if (serverName.equalsIgnoreCase("aegis")) {
                            nextUrl = InterstitialAdManager.this.freeConfigUrl;
                            InterstitialAdManager.this.edit.putString("Server_Config", "free");
                        } else {
                            // An unknown stored value retries the second server without counting
                            // the attempt and without rewriting the key.
                            nextUrl = InterstitialAdManager.this.coolConfigUrl;
                        }
                        InterstitialAdManager.this.edit.apply();
                        InterstitialAdManager.this.edit.commit();
                        InterstitialAdManager.this.fetchServerConfig(nextUrl);
                    }
                }
            });
        }
    }

    /**
     * Undoes what showInterstitial set up: it clears the fullscreen flag, detaches the presenter
     * view and drops its key listener.
     */
    private void removeAdView() {
        ViewGroup viewGroup = this.interstitialView;
        if (viewGroup != null) {
            // Clears View.SYSTEM_UI_FLAG_FULLSCREEN, the value 4 that showInterstitial set, and
            // keeps every other visibility flag.
            this.interstitialView.setSystemUiVisibility(this.interstitialView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_FULLSCREEN);
            View view = this.presenter.getView();
            if (view != null) {
                this.interstitialView.removeView(view);
                view.setOnKeyListener(null);
                return;
            }
            return;
        }
        if (this.listenerRef.get() != null) {
            android.support.v4.media.a_2.a(this.listenerRef.get());
            new Exception("viewGroup or interstitialView is null");
        }
    }

    /**
     * Mode 0 skips ads and reports closed at once. Any other mode covers the activity with the
     * presenter view and then starts an in-house or network ad.
     */
    public void showInterstitial(Activity activity, int mode, AdClosedListener adlistener) {
        // Held strongly, so the listener hears onAdClosed even when the caller keeps no other
        // reference to it.
        this.callbackRef = new AtomicReference(adlistener);
        this.displayMode = mode;
        if (mode == 0) {
            if (this.callbackRef.get() != null) {
                ((AdClosedListener) this.callbackRef.get()).onAdClosed();
            }
        } else if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            if (this.listenerRef.get() != null) {
                android.support.v4.media.a_2.a(this.listenerRef.get());
                new Exception("activity is null");
            }
        } else {
            if (this.contextRef == null || this.contextRef.get() == null) {
                if (this.listenerRef.get() != null) {
                    android.support.v4.media.a_2.a(this.listenerRef.get());
                    new Exception("context is null");
                }
                return;
            }
            this.presenter.show();
            this.interstitialView = (ViewGroup) activity.getWindow().getDecorView();
            this.interstitialView.setSystemUiVisibility(4);
            View view = this.presenter.getView();
            // A view can have only one parent, so the view is detached from an earlier decor view
            // before it is added again.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            this.interstitialView.addView(view);
            view.setFocusableInTouchMode(true);
            // Focus is needed for the key listener below to receive key events.
            view.requestFocus();
            // Swallow the back key while the ad view is shown
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Action 0 is ACTION_DOWN and key code 4 is KEYCODE_BACK. Only the press of
                    // Back is consumed, and all other keys pass through.
                    if (event.getAction() != 0 || keyCode != 4) {
                        return false;
                    }
                    return true;
                }
            });
            // Uses the in-house helper only when it exists and the frequency cap allows it;
            // otherwise loads a network ad with a 10000 ms timeout.
            if (this.intermediate != null && shouldShowAd()) {
                this.intermediate.show(this);
            } else {
                startTimeout(activity, 10000);
            }
        }
    }

    @Override
    public void onAdLoaded() {
        if (this.listenerRef.get() != null) {
            android.support.v4.media.a_2.a(this.listenerRef.get());
            Context context = (Context) this.contextRef.get();
        }
        removeAdView();
        if (this.callbackRef != null) {
            this.callbackRef.get();
        }
        if (this.listenerRef.get() != null) {
            android.support.v4.media.a_2.a(this.listenerRef.get());
            new Exception("interstitialAdCallback is null");
        }
    }

    @Override
    public void onAdFailed() {
        if (this.listenerRef.get() != null) {
            android.support.v4.media.a_2.a(this.listenerRef.get());
            Context context = (Context) this.contextRef.get();
        }
        notifyAdClosed();
    }

    @Override
    public void onBannerEvent(AdEvent adEvent) {
        AdPresenter adPresenter = this.presenter;
        if (adPresenter != null) {
            adPresenter.bind(adEvent);
        }
    }

    @Override
    public void onAdError(String error) {
        onAdClicked();
    }

    @Override
    public void onAdClicked() {
        if (this.callbackRef != null) {
            this.callbackRef.get();
        }
        notifyAdClosed();
    }
}

/*
 * Fetches an interstitial ad list from one of three endpoints, choosing the endpoint from a value
 * saved in default shared preferences under Server_Interstitial. The constructor reads or draws
 * that value and starts a preload whose successful body is kept in the static cachedResponse.
 * loadAd repeats the choice and fetches again, reporting through an AdEventListener. Both request
 * paths share one retry counter and rewrite the saved server on failure, so later objects start
 * from whichever server was written last. A successful body becomes a single AdEvent by picking
 * one entry of its data array at random.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.preference.PreferenceManager;

import java.lang.ref.WeakReference;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.listener.AdEventListener;
import app.model.AdEvent;
import app.network3.ErrorLogger;
import app.network3.StringRequestHelper;

public class InHouseInterstitialAd {
    /**
     * Static, so it is shared by every instance; it holds the last raw JSON body whose response
     * field equalled success and is overwritten by each later successful preload.
     */
    public static String cachedResponse;

    /**
     * The context and logger are held weakly, so every use checks get() for null; once the context
     * is collected, no request is sent.
     */
    private final WeakReference contextRef;
    private final WeakReference listenerRef;
    private final String packageName;
    /**
     * The three endpoints match the saved server values free, cool and aegis; each request appends
     * ?Package_Name=<packageName> to one of them.
     */
    private final String freeUrl =  "https://server-one.example/webservices/InHouseAds/Interstitial.php";
    private final String coolUrl = "https://server-two.example/webservices/InHouseAds/Interstitial.php";
    private final String aegisUrl = "https://server-three.example/webservices/InHouseAds/Interstitial.php";
    /**
     * Created lazily on the first request and reused for every retry.
     */
    private StringRequestHelper loader = null;
    /**
     * Set in the constructor and again in loadAd; the failure handlers read and write through
     * these, so they must be set before any request can fail. Values written here persist across
     * app runs.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;


    /**
     * The counter below belongs to the instance and is never reset; the constructor's preload and
     * loadAd both consume it, so together they share one retry budget.
     */
    private final int maxRetries = 2;// Maximum number of retries
    private int retryCount = 0; // Current retry count

    /**
     * Resolves the saved server, drawing one if none is stored, and starts a preload at once;
     * success is not reported to any caller.
     */
    public InHouseInterstitialAd(Context context, String packageName, ErrorLogger listener) {
        this.contextRef = new WeakReference(context);
        this.listenerRef = new WeakReference(listener);
        this.packageName = packageName;
        if (this.contextRef.get() != null) {
            prefs = PreferenceManager.getDefaultSharedPreferences((Context) this.contextRef.get());
            prefsEditor = prefs.edit();
            String currentServer = prefs.getString("Server_Interstitial", null);
            // On first run nextInt(2) gives 0 or 1 with equal odds, so new installs split between
            // free and cool; aegis is never drawn here and is only reached through retries.
            if (currentServer == null) {

                if (new Random().nextInt(2) == 0) {
                    currentServer = "free";
                    prefsEditor.putString("Server_Interstitial", currentServer);
                } else {
                    currentServer = "cool";
                    prefsEditor.putString("Server_Interstitial", currentServer);
                }
                prefsEditor.apply();
                prefsEditor.commit();
            }
            // Unknown server values fall back to the cool server
            String url = coolUrl;
            // equalsIgnoreCase means a stored Free or COOL also matches.
            if (currentServer.equalsIgnoreCase("free")) {
                url = freeUrl;
            } else if (currentServer.equalsIgnoreCase("cool")) {
                url = coolUrl;
            } else if (currentServer.equalsIgnoreCase("aegis")) {
                url = aegisUrl;
            }
            this.loadFromUrl(url);
        } else if (this.listenerRef.get() != null) {
            android.support.v4.media.a_2.a(this.listenerRef.get());
            new Exception("context is null");
        }
    }


    /**
     * Only used to decide whether to retry after a failed request. When the context is gone it
     * answers true, so a retry is attempted, but loadFromUrl then sends nothing because it checks
     * the context again.
     */
    private boolean isNetworkAvailable() {
        Context context = (Context) contextRef.get();
        if (context != null) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) ((Context) contextRef.get()).getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, which counts as
            // offline.
            return activeNetwork != null && activeNetwork.isConnected();
        }
        return true;
    }



    private void loadFromUrl(String url) {
        // The suffix is added on each call, so callers, including the retry code, must pass a bare
        // endpoint; an already suffixed URL would carry the parameter twice.
        url = url + ("?Package_Name=" + this.packageName);
        if (loader == null) loader = new StringRequestHelper();
        if (this.contextRef != null && this.contextRef.get() != null) {
            loader.sendRequest((Context) this.contextRef.get(), url, new StringRequestHelper.ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        // A null body, a status other than success, or a missing response field
                        // (optString gives an empty string) are all dropped here without any
                        // report; only malformed JSON reaches the catch below.
                        if (response != null) {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.optString("response");
                            if (status.equals("success")) {
                                cachedResponse = response;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (listenerRef.get() != null) {
                            android.support.v4.media.a_2.a(listenerRef.get());
                        }
                    }
                }

                @Override
                public void onFailure() {
                    // No retry happens when offline or once retryCount reaches maxRetries; this
                    // path then just stops with nothing reported.
                    if (isNetworkAvailable()) {
                        if (retryCount < maxRetries) {
                            // Retry the network request
                            String currentServer = prefs.getString("Server_Interstitial", null);
                            String url = coolUrl;
                            if (retryCount == 1) {
                                url = aegisUrl;
                                currentServer = "aegis";
                                prefsEditor.putString("Server_Interstitial", currentServer);
                                retryCount++;
                            } else {
                                if (currentServer.equalsIgnoreCase("free")) {
                                    currentServer = "cool";
                                    url = coolUrl;
                                    prefsEditor.putString("Server_Interstitial", currentServer);
                                    retryCount++;
                                } else if (currentServer.equalsIgnoreCase("cool")) {
                                    url = freeUrl;
                                    currentServer = "free";
                                    prefsEditor.putString("Server_Interstitial", currentServer);
                                    retryCount++;
                                } else if (currentServer.equalsIgnoreCase("aegis")) {
                                    currentServer = "free";
                                    url = freeUrl;
                                    prefsEditor.putString("Server_Interstitial", currentServer);
                                }
                            }
                            // The saved value is updated before the retry, so the new server is
                            // also the starting choice for later objects and app runs.
                            prefsEditor.apply();
                            prefsEditor.commit();
                            loadFromUrl(url);
                        }
                    }
                }

            });
        }

    }

    /**
     * Same request and server rotation as loadFromUrl, but each attempt ends in onAdLoaded,
     * onAdFailed or a retry, so the caller hears back on every path.
     */
    private void loadFromUrlWithListener(String url, AdEventListener listener) {

        url = url + ("?Package_Name=" + this.packageName);
        if (loader == null) {
            loader = new StringRequestHelper();
        }
        if (this.contextRef != null && this.contextRef.get() != null) {
            loader.sendRequest(
                    (Context) this.contextRef.get(), url,
                    new StringRequestHelper.ResponseCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                if (response != null) {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String status = jsonObject.optString("response");
                                    if (status.equals("success")) {
                                        // The body is parsed a second time; a success status with
                                        // an empty or missing data array yields null and is
                                        // reported as a failure.
                                        AdEvent adEvent = parseInterstitial(response);
                                        if (adEvent != null)
                                            listener.onAdLoaded(adEvent);
                                        else
                                            listener.onAdFailed("Unable populate interstitial model");
                                    } else {
                                        listener.onAdFailed("Error from Server : " + status);

                                    }
                                } else {
                                    listener.onAdFailed("Network Error: Response is Null");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A JSONException from the top-level parse or from
                                // parseInterstitial, for example an entry without an integer Id,
                                // ends here and its message is passed to the listener.
                                listener.onAdFailed(e.getMessage());
                                if (listenerRef.get() != null) {
                                    android.support.v4.media.a_2.a(listenerRef.get());
                                }
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (isNetworkAvailable()) {
                                // Exhausted retries and being offline both send the same failure
                                // message to the listener.
                                if (retryCount < maxRetries) {
                                    // Retry the network request
                                    String currentServer = prefs.getString("Server_Interstitial", null);
                                    String url = coolUrl;
                                    if (retryCount == 1) {
                                        url = aegisUrl;
                                        currentServer = "aegis";
                                        prefsEditor.putString("Server_Interstitial", currentServer);
                                        retryCount++;
                                    } else {
                                        if (currentServer.equalsIgnoreCase("free")) {
                                            currentServer = "cool";
                                            url = coolUrl;
                                            prefsEditor.putString("Server_Interstitial", currentServer);
                                            retryCount++;
                                        } else if (currentServer.equalsIgnoreCase("cool")) {
                                            url = freeUrl;
                                            currentServer = "free";
                                            prefsEditor.putString("Server_Interstitial", currentServer);
                                            retryCount++;
                                        } else if (currentServer.equalsIgnoreCase("aegis")) {
                                            currentServer = "free";
                                            url = freeUrl;
                                            prefsEditor.putString("Server_Interstitial", currentServer);
                                        }
                                    }
                                    prefsEditor.apply();
                                    prefsEditor.commit();
                                    // The listener is carried into the retry so the eventual
                                    // result still reaches the same caller.
                                    loadFromUrlWithListener(url, listener);
                                } else {
                                    listener.onAdFailed("Network Error : Unable to fetch Data");

                                }
                            } else {
                                listener.onAdFailed("Network Error : Unable to fetch Data");
                            }
                        }

                    });
        } else {
            listener.onAdFailed("contextWeakReference.get() is null in loadInterstitialAd");
        }
    }

    /**
     * Returns null rather than throwing when the status is not success or data is empty, and
     * throws JSONException when the chosen entry lacks an integer Id. Other fields use optString,
     * so missing ones become empty strings.
     */
    private AdEvent parseInterstitial(String str) throws JSONException {
        try {
            JSONObject jsonObject = new JSONObject(str);
            String status = jsonObject.optString("response");
            
            if (status.equals("success")) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray == null || jsonArray.length() <= 0)
                    return null;
                else {
                    Random rand = new Random(); //instance of random class
                    int upperbound = jsonArray.length();
                    // Pick one ad at random
                    int int_random = rand.nextInt(upperbound);
                    JSONObject object = jsonArray.getJSONObject(int_random);
                    AdEvent adEvent = new AdEvent();
                    adEvent.setId(object.getInt("Id"));
                    adEvent.setImage(object.optString("Ad_Image"));
                    adEvent.setPackageName(object.optString("Package_Name"));
                    adEvent.setUrl(object.optString("URL"));
                    adEvent.setRequestingApp(object.optString("Requesting_App"));
                    adEvent.setAccountName(object.optString("Account_Name"));
                    adEvent.setCreatedDate(object.optString("Created_Date"));
                    adEvent.setStatus(object.optString("Status"));
                    return adEvent;
                }
            }
            return null;

        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Fetches fresh from the network on each call instead of reading cachedResponse, and reopens
     * preferences so the server saved by the latest rotation is used.
     */
    public void loadAd(AdEventListener listener) {

        if (this.contextRef.get() != null) {
            prefs = PreferenceManager.getDefaultSharedPreferences((Context) this.contextRef.get());
            prefsEditor = prefs.edit();
            String currentServer = prefs.getString("Server_Interstitial", null);


            if (currentServer == null) {

                if (new Random().nextInt(2) == 0) {
                    currentServer = "free";
                    prefsEditor.putString("Server_Interstitial", currentServer);
                } else {
                    currentServer = "cool";
                    prefsEditor.putString("Server_Interstitial", currentServer);
                }
                prefsEditor.apply();
                prefsEditor.commit();
            }

            String url = coolUrl;
            if (currentServer.equalsIgnoreCase("free")) {
                url = freeUrl;
            } else if (currentServer.equalsIgnoreCase("cool")) {
                url = coolUrl;
            } else if (currentServer.equalsIgnoreCase("aegis")) {
                url = aegisUrl;
            }
            this.loadFromUrlWithListener(url, listener);
        } else {
            // The logger call below runs only if it is still reachable; the listener failure after
            // it runs either way.
            if (this.listenerRef.get() != null) {
                android.support.v4.media.a_2.a(this.listenerRef.get());
                new Exception("context is null");
            }
            // Reached whenever the context is gone.
            listener.onAdFailed("contextWeakReference.get() is null in InHouseInterstitialAd constructor");
        }

    }
}

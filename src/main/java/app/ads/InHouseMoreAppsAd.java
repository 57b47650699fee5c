/*
 * Loads a list of promoted apps as JSON from one of three endpoints, chosen by a value saved in
 * default shared preferences under Server_MoreApps, and renders it into a caller-supplied
 * container through a MoreAppsPresenter. The constructor starts the fetch, and a successful body
 * is stored in the static cachedResponse, which showAd parses into AppItem objects before building
 * the view. LoadState2 links the two calls: if showAd arrives while the fetch is still running it
 * marks the ad as waiting, and the success callback then calls showAd again with the arguments
 * saved in fields. Clicks come back through onItemClicked, which opens the matching app's URL.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.preference.PreferenceManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ads2.MoreAppsPresenter;
import app.ads2.MoreAppsPresenterImpl;
import app.model.AppItem;
import app.network3.ErrorLogger;
import app.network3.StringRequestHelper;

/**
 * Passed to the presenter builder as its listener, so item clicks from the built view call
 * onItemClicked here.
 */
public class InHouseMoreAppsAd implements MoreAppsPresenter.MoreAppsPresenterListener {
    /**
     * Static and shared by every instance, so once any instance has loaded, showAd on another
     * instance renders at once without waiting for its own fetch.
     */
    public static String cachedResponse;
    private final WeakReference listenerRef;
    private final WeakReference contextRef;
    private final String packageName;
    private final String freeUrl = "https://server-one.example/webservices/InHouseAds/MoreApps.php";
    private final String coolUrl = "https://server-two.example/webservices/InHouseAds/MoreApps.php";
    private final String aegisUrl = "https://server-three.example/webservices/InHouseAds/MoreApps.php";
    /**
     * Rebuilt from cachedResponse on each showAd that renders; onItemClicked looks up ids in it.
     */
    private List appList;
    private StringRequestHelper loader = null;
    private MoreAppsPresenter adView;
    /**
     * Read by showAd and the success callback to decide whether a late response should render; see
     * LoadState2 for its steps.
     */
    private LoadState2 loadState;
    /**
     * Set by showAd so a response arriving later can repeat the same call; held weakly so a
     * pending request does not keep the activity or view reachable.
     */
    private WeakReference activityRef = null;
    private WeakReference groupRef = null;
    private boolean showCloseButton = false;
    private AdStyle adStyle = null;
    /**
     * Per instance and never reset; retries started from showAd's reload share the same budget as
     * the constructor's fetch.
     */
    private final int maxRetries = 2;// Maximum number of retries
    private int retryCount = 0; // Current retry count

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    public InHouseMoreAppsAd(Context context, String packageName, ErrorLogger listener) {
        this.contextRef = new WeakReference(context);
        this.listenerRef = new WeakReference(listener);
        this.packageName = packageName;
        this.loadState = LoadState2.AD_INIT;
        if (this.contextRef.get() != null) {
            prefs = PreferenceManager.getDefaultSharedPreferences((Context) this.contextRef.get());
            prefsEditor = prefs.edit();
            String currentServer = prefs.getString("Server_MoreApps", null);

            // On first run free or cool is drawn with equal odds; aegis is reached only through
            // the retry rotation.
            if (currentServer == null) {

                if (new Random().nextInt(2) == 0) {
                    currentServer = "free";
                    prefsEditor.putString("Server_MoreApps", currentServer);
                } else {
                    currentServer = "cool";
                    prefsEditor.putString("Server_MoreApps", currentServer);
                }
                prefsEditor.apply();
                prefsEditor.commit();
            }

            // Unknown server values fall back to the cool server
            String url = coolUrl;
            if (currentServer.equalsIgnoreCase("free")) {
                url = freeUrl;
            } else if (currentServer.equalsIgnoreCase("cool")) {
                url = coolUrl;
            } else if (currentServer.equalsIgnoreCase("aegis")) {
                url = aegisUrl;
            }

            this.loadFromUrl(url);
        } else if (this.listenerRef.get() != null) {
            ((ErrorLogger) this.listenerRef.get()).logError(new Exception("Context is null"), "In InHouseMoreAppsAd(Context context, String packageName, ErrorLogger listener)");
        }

    }

    /**
     * A gone context counts as offline here, so no retry is attempted.
     */
    private boolean isNetworkAvailable() {
        Context context = (Context) contextRef.get();
        if (context != null) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) ((Context) contextRef.get()).getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        }
        return false;
    }


    private void loadFromUrl(String url) {
        url = url + ("?Package_Name=" + this.packageName);
        if (loader == null) loader = new StringRequestHelper();
        // Every attempt, retries included, moves the state back to AD_LOADING, so a showAd call in
        // between switches it to waiting rather than starting another request.
        loadState = LoadState2.AD_LOADING;

        if (this.contextRef != null && this.contextRef.get() != null) {
            loader.sendRequest((Context) this.contextRef.get(), url, new StringRequestHelper.ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        if (response != null) {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.optString("response");
                            if (status.equals("success")) {
                                cachedResponse = response;
                                // AD_WAITING means showAd ran before this response; it is repeated
                                // here with the saved arguments, and because cachedResponse is now
                                // set that call renders instead of waiting again. The state
                                // becomes AD_LOADED afterwards either way.
                                if (loadState == LoadState2.AD_WAITING) {
                                    if (activityRef != null && groupRef != null && activityRef.get() != null && groupRef.get() != null) {
                                        showAd((Activity) activityRef.get(), (ViewGroup) groupRef.get(), showCloseButton, adStyle);
                                    }
                                }

                                loadState = LoadState2.AD_LOADED;
                            } else {
                                loadState = LoadState2.AD_LOADING_FAILED;
                            }
                        } else {
                            loadState = LoadState2.AD_LOADING_FAILED;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadState = LoadState2.AD_LOADING_FAILED;
                        if (listenerRef.get() != null) {
                            ((ErrorLogger) listenerRef.get()).logError(e, "In loadFromUrl(String url) onSuccess");
                        }
                    }
                }

                @Override
                public void onFailure() {
                    // If no retry follows, the state stays failed and the next showAd without a
                    // cached body starts a new request.
                    loadState = LoadState2.AD_LOADING_FAILED;
                    if (isNetworkAvailable()) {
                        if (retryCount < maxRetries) {
                            // Retry the network request
                            prefs = PreferenceManager.getDefaultSharedPreferences((Context) contextRef.get());
                            String currentServer = prefs.getString("Server_MoreApps", null);
                            String url = coolUrl;
                            // Rotation traced from a saved cool: the first failure at count 0
                            // switches to free (count 1), the second at count 1 forces aegis
                            // (count 2), and a third failure stops. The count is raised before the
                            // server check, so a saved aegis goes to free and then aegis, two
                            // retries in all.
                            if (retryCount == 1) {
                                url = aegisUrl;
                                currentServer = "aegis";
                                prefsEditor.putString("Server_MoreApps", currentServer);
                                retryCount++;
                            } else {
                                retryCount++;
                                if (currentServer.equalsIgnoreCase("free")) {
                                    currentServer = "cool";
                                    url = coolUrl;
                                    prefsEditor.putString("Server_MoreApps", currentServer);

                                } else if (currentServer.equalsIgnoreCase("cool")) {
                                    url = freeUrl;
                                    currentServer = "free";
                                    prefsEditor.putString("Server_MoreApps", currentServer);
                                } else if (currentServer.equalsIgnoreCase("aegis")) {
                                    currentServer = "free";
                                    url = freeUrl;
                                    prefsEditor.putString("Server_MoreApps", currentServer);
                                }
                            }

                            prefsEditor.apply();
                            prefsEditor.commit();
                            loadFromUrl(url);
                        }
                    }
                }
            });
        } else {
            // Without a context the request is skipped and only logged, and loadState is left at
            // AD_LOADING.
            if (this.listenerRef.get() != null) {
                ((ErrorLogger) this.listenerRef.get()).logError(new Exception("Context is null"), "In loadFromUrl(String url)");
            }
        }

    }

    /**
     * Linear search of the last rendered list for the clicked id; the first item with that id
     * wins. Nothing happens if the context is gone or showAd has not rendered yet.
     */
    @Override
    public void onItemClicked(int id) {
        if (this.contextRef != null && this.contextRef.get() != null) {
            if (this.appList != null) {
                Iterator iterator = this.appList.iterator();

                AppItem selected;
                while (true) {
                    if (!iterator.hasNext()) {
                        selected = null;
                        break;
                    }

                    AppItem item = (AppItem) iterator.next();
                    if (item.getId() == id) {
                        selected = item;
                        break;
                    }
                }

                Intent intent = new Intent("android.intent.action.VIEW");
                intent.addFlags(268435456);
                intent.setData(Uri.parse(selected != null ? selected.getUrl() : null));
                ((Context) this.contextRef.get()).startActivity(intent);
            }

        }
    }

    /**
     * Stores every argument in fields first, so the success callback can repeat this exact call
     * later. With a cached body it renders now; without one it either marks the request as waiting
     * or, after a failure, starts a new fetch.
     */
    public void showAd(Activity activity, ViewGroup container, boolean showCloseButton, AdStyle adStyle) {
        this.adStyle = adStyle;
        activityRef = new WeakReference(activity);
        groupRef = new WeakReference(container);
        this.showCloseButton = showCloseButton;
        if (InHouseMoreAppsAd.cachedResponse != null) {
            // The activity is read back through the weak reference just set; rendering is skipped
            // for a finishing or destroyed activity, and nothing repeats it later.
            if (!((Activity) this.activityRef.get()).isFinishing() && !((Activity) this.activityRef.get()).isDestroyed()) {
                this.appList = new ArrayList();

                try {
                    JSONObject jsonObject = new JSONObject(InHouseMoreAppsAd.cachedResponse);
                    String status = jsonObject.optString("response");
                    if (status.equals("success")) {
                        int i;
                        JSONObject json;
                        JSONArray jsonArray = jsonObject.optJSONArray("data");

                        // A missing data array counts as length zero, giving an empty list and an
                        // empty view rather than an error.
                        for (i = 0; i < (jsonArray != null ? jsonArray.length() : 0); ++i) {
                            json = jsonArray.getJSONObject(i);
                            AppItem item = new AppItem();
                            // getInt throws for a missing or non-numeric Id or SequenceNo, and the
                            // catch below keeps the items already added; if the third of five
                            // entries lacks SequenceNo, the view shows two apps.
                            item.setId(json.getInt("Id"));
                            item.setIcon(json.optString("App_Icon"));
                            item.setName(json.optString("App_Name"));
                            item.setUrl(json.optString("URL"));
                            item.setSequenceNo(json.getInt("SequenceNo"));
                            item.setCreatedDate(json.optString("Created_Date"));
                            this.appList.add(item);
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (this.listenerRef.get() != null) {
                        ((ErrorLogger) this.listenerRef.get()).logError(e, "In showAd(Activity activity, ViewGroup container, boolean showCloseButton, AdStyle adStyle)");
                    }
                }
                // Checked after parsing but before building, since the builder needs a live
                // context.
                if (this.contextRef == null || this.contextRef.get() == null) {
                    if (this.listenerRef.get() != null) {
                        ((ErrorLogger) this.listenerRef.get()).logError(new Exception("Context is null"), "In showAd(Activity activity, ViewGroup container, boolean showCloseButton, AdStyle adStyle)");
                    }

                    return;
                }

                // Each AdStyle field goes to the builder setter it is paired with in this chain;
                // the pairing follows the chain, not the names, so change both sides together.
                if (adStyle != null) {
                    this.adView = MoreAppsPresenterImpl.builder((Context) this.contextRef.get(), this).setLoadingEnabled(showCloseButton)
                            .setTextSize(adStyle.textSize)
                            .setTextColor(adStyle.textColor)
                            .setColumns(adStyle.columns)
                            .setHeaderVisibility(adStyle.paddingX)
                            .setHeaderTextSize(adStyle.alpha)
                            .setBackgroundColor(adStyle.marginLeft)
                            .setHeaderText(adStyle.titleText)
                            .setHeaderBackgroundColor(adStyle.maxLines)
                            .setHeaderTextColor(adStyle.marginTop)
                            .setHeaderTypefacePath(adStyle.subtitleText)
                            .setTitle(adStyle.fontFamily)
                            .build();
                } else {
                    this.adView = MoreAppsPresenterImpl.builder((Context) this.contextRef.get(), this).setLoadingEnabled(showCloseButton).build();
                }

                // The list is handed over as it stands, and it is empty when the status was not
                // success.
                this.adView.load(this.appList);
                container.addView(this.adView.getView());
            }
        } else {
            // AD_INIT and AD_LOADED fall through with no action.
            if (loadState == LoadState2.AD_LOADING) {
                loadState = LoadState2.AD_WAITING;

            } else if (loadState == LoadState2.AD_LOADING_FAILED) {
                if (contextRef.get() != null) {
                    // Unlike the constructor, a saved aegis is not matched here, so it falls back
                    // to the cool URL. The retry counter is not reset, so this reload may get no
                    // further retries.
                    String currentServer = prefs.getString("Server_MoreApps", null);
                    String url = coolUrl;
                    if (currentServer.equalsIgnoreCase("free"))
                        url = freeUrl;
                    else if (currentServer.equalsIgnoreCase("cool"))
                        url = coolUrl;

                    loadFromUrl(url);
                }
            }
        }

    }

    /**
     * Rendering options passed to showAd: the defaults are three columns, text size 12 and black
     * text, and the -1 or null values go to the builder unchanged when left unset.
     */
    public static class AdStyle {
        public int paddingX = 0;
        public int columns = 3;
        public float alpha = -1.0f;
        public int marginTop = -1;
        public int marginLeft = -1;
        public String subtitleText = null;
        public int maxLines = -1;
        public String titleText = null;
        public int textSize = 12;
        public int textColor = Color.BLACK;
        public String fontFamily = null;
    }

    /**
     * Steps of the fetch: AD_INIT on construction, AD_LOADING while a request is out, AD_WAITING
     * once showAd asked before the body arrived, then AD_LOADED or AD_LOADING_FAILED. Only the
     * constructor, loadFromUrl, its callbacks and showAd change it.
     */
    public static enum LoadState2 {
        AD_INIT,
        AD_LOADING,
        AD_WAITING,
        AD_LOADED,
        AD_LOADING_FAILED;
    }

}

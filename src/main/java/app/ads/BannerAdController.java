package app.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.lang.ref.WeakReference;

/**
 * Puts one banner (or medium rectangle) ad view into a container and loads it. The owner forwards
 * its lifecycle: pause, resume, destroy, or release when ads are no longer wanted.
 */
public class BannerAdController {

    private final WeakReference<ViewGroup> containerRef;
    private AdView adView;

    BannerAdController(Context context, String adUnitId, AdSize adSize, ViewGroup container, final boolean hideOnFailure) {
        containerRef = new WeakReference<>(container);
        adView = new AdView(context);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(adSize);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Log.i("BannerAdController", "Banner not loaded: " + error);
                // The empty container would only leave a gap.
                ViewGroup container = containerRef.get();
                if (hideOnFailure && container != null) {
                    container.setVisibility(View.GONE);
                }
            }
        });
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    public void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    /** Takes the banner off the screen for good, hiding its container. */
    public void release() {
        ViewGroup container = containerRef.get();
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
        destroy();
    }
}

/*
 * Presents a single ad. The builder supplies a context and a listener, and the constructor creates
 * a LoadingAdView wired back to this presenter. bind stores the ad's store URL and passes its
 * image URL to that view. The context and listener are held only through weak references, so the
 * listener callbacks, openStoreLink and bind check the reference first and do nothing once it has
 * been collected. onAdLoaded, onAdFailed and onAdClicked forward to the listener, with onAdLoaded
 * calling onAdLoaded2. openStoreLink starts a VIEW intent for the URL saved by the last bind.
 */
package app.ads2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.ads3.LoadingAdContract;
import app.ads3.LoadingAdView;

import admodel.AdCallback;
import admodel.AdEvent;

import java.lang.ref.WeakReference;

public class AdPresenterImpl implements AdPresenter {
    private final WeakReference contextRef;
    private final WeakReference listenerRef;
    /**
     * Store URL from the most recent bind; it is null until bind is called.
     */
    private String url;
    private final LoadingAdContract view;

    public static AdPresenterImplBuilder builder(Context context, AdPresenter.AdPresenterListener adPresenterListener, AdCallback adCallback) {
        return new AdPresenterImplBuilder(context, adPresenterListener, adCallback);
    }

    @Override
    public void onAdLoaded() {
        WeakReference weakReference = this.listenerRef;
        if (weakReference != null && weakReference.get() != null) {
            ((AdPresenter.AdPresenterListener) this.listenerRef.get()).onAdLoaded2();
        }
    }

    @Override
    public void onAdFailed() {
        WeakReference weakReference = this.listenerRef;
        if (weakReference != null && weakReference.get() != null) {
            ((AdPresenter.AdPresenterListener) this.listenerRef.get()).onAdFailed();
        }
    }

    @Override
    public void show() {
        this.view.showLoading();
    }

    @Override
    public void openStoreLink() {
        WeakReference weakReference = this.contextRef;
        if (weakReference != null && weakReference.get() != null) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addFlags(268435456);
            intent.setData(Uri.parse(this.url));
            ((Context) this.contextRef.get()).startActivity(intent);
        }
    }

    @Override
    public void onAdClicked() {
        WeakReference weakReference = this.listenerRef;
        if (weakReference != null && weakReference.get() != null) {
            ((AdPresenter.AdPresenterListener) this.listenerRef.get()).onAdClicked();
        }
    }

    @Override
    public void bind(AdEvent adEvent) {
        this.url = adEvent.getStoreUrl();
        String imageUrl = adEvent.getImageUrl();
        WeakReference weakReference = this.contextRef;
        // The image is pushed to the view only while the context is still reachable, but the URL
        // above is saved either way.
        if (weakReference != null && weakReference.get() != null) {
            this.view.showImage(imageUrl);
        }
    }

    @Override
    public View getView() {
        return (View) this.view;
    }

    /**
     * Private, so instances come only from AdPresenterImplBuilder.build, which passes in its
     * context and listener.
     */
    private AdPresenterImpl(AdPresenterImplBuilder builder) {
        this.contextRef = new WeakReference(builder.context);
        this.listenerRef = new WeakReference(builder.listener);
        this.url = null;
        // The view gets the context back from the weak reference just created, while the builder
        // still holds it strongly at this point.
        this.view = new LoadingAdView((Context) this.contextRef.get(), this);
        this.view.setAd(null);
    }

    public static class AdPresenterImplBuilder {
        Context context;
        AdPresenter.AdPresenterListener listener;

        public AdPresenterImpl build() {
            return new AdPresenterImpl(this);
        }

        private AdPresenterImplBuilder(Context context, AdPresenter.AdPresenterListener adPresenterListener, AdCallback adCallback) {
            this.context = context;
            this.listener = adPresenterListener;
        }
    }
}

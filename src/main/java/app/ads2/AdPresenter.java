/*
 * Contract for a presenter that binds an ad event, shows its view and relays click, failure and
 * load events to a listener.
 */
package app.ads2;

import android.view.View;

import admodel.AdEvent;

public interface AdPresenter {

    public interface AdPresenterListener {
        void onAdClicked();

        void onAdFailed();

        void onAdLoaded2();
    }

    void bind(AdEvent adEvent);

    View getView();

    void onAdClicked();

    void onAdFailed();

    void onAdLoaded();

    void openStoreLink();

    void show();
}

/*
 * Static setters that write each dependency straight into a public field of a MainActivityKC. Each
 * call only assigns, so a field stays null until its setter runs, and nothing here checks the
 * values or the order of the calls.
 */
package app.main;

import app.billing2.BillingRepositoryImpl;
import app.network.NetworkMonitor;
import app.template.RemoteConfigStore;

import com.torrolin.videoinvitationmaker.kotlincompose.MainActivityKC;

/**
 * Field setters the activity component uses to inject MainActivityKC.
 */
public abstract class MainActivityInjections {

    public static void injectBillingRepository(MainActivityKC mainActivity, BillingRepositoryImpl billingRepository) {
        mainActivity.billingRepository = billingRepository;
    }

    public static void injectNetworkHelper(MainActivityKC mainActivity, NetworkMonitor networkMonitor) {
        mainActivity.networkMonitor = networkMonitor;
    }

    public static void injectRemoteConfigStore(MainActivityKC mainActivity, RemoteConfigStore remoteConfigStore) {
        // The RemoteConfigStore is stored in the activity's field named preferencesHelper.
        mainActivity.preferencesHelper = remoteConfigStore;
    }
}

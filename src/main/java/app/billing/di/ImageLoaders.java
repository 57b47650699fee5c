package app.billing.di;

import W2.c_2;
import W2.d_2;

import android.content.Context;

import billing.PurchaseDataStore2;

import app.billing.BillingManager;

public abstract class ImageLoaders implements d_2 {
    public static BillingManager getBillingManager(Context context, PurchaseDataStore2 purchaseDataStore) {
        Object billingManager = BillingManagerFactory.INSTANCE.createBillingManager(context, purchaseDataStore);
        // The cast throws ClassCastException if the returned object is not a BillingManager.
        return (BillingManager) c_2.c(billingManager);
    }
}

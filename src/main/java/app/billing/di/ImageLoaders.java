/*
 * Supplies a billing manager for dependency injection. getBillingManager asks the factory
 * singleton to build one from the context and purchase data store, rejects a null result, then
 * casts it.
 */
package app.billing.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;

import billing.PurchaseDataStore2;

import app.billing.BillingManager;

public abstract class ImageLoaders implements Factory {
    public static BillingManager getBillingManager(Context context, PurchaseDataStore2 purchaseDataStore) {
        Object billingManager = BillingManagerFactory.INSTANCE.createBillingManager(context, purchaseDataStore);
        return (BillingManager) Preconditions.checkNotNullFromProvides(billingManager);
    }
}

package app.filters;

import android.content.Context;

import billing.PurchaseDataStore2;

/**
 * Provides a {@link PurchaseDataStore2} created by {@link PurchaseFactory}.
 */

abstract public class SessionFactory implements dagger.internal.Factory {

    public static PurchaseDataStore2 createSession(Context context) {
        // Throws ClassCastException unless checkNotNullFromProvides returns a PurchaseDataStore2 or null.
        return (PurchaseDataStore2) dagger.internal.Preconditions.checkNotNullFromProvides(
        PurchaseFactory.INSTANCE.createPurchaseDataStore(context));
    }
}

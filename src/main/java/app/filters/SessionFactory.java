package app.filters;

import android.content.Context;

import billing.PurchaseDataStore2;

/**
 * Provides a {@link PurchaseDataStore2} created by {@link PurchaseFactory}.
 */

abstract public class SessionFactory implements W2.d_2 {

    public static PurchaseDataStore2 createSession(Context context) {
        // Throws ClassCastException unless W2.c_2.c returns a PurchaseDataStore2 or null.
        return (PurchaseDataStore2) W2.c_2.c(
        PurchaseFactory.instance.createPurchaseDataStore(context));
    }
}

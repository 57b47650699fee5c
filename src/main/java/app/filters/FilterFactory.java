package app.filters;

import app.billing.BillingManager;
import app.billing2.BillingRepositoryImpl;
import billing.PurchaseDataStore2;

/**
 * Provides a {@link BillingRepositoryImpl} created by {@link PurchaseFactory}.
 */

public abstract class FilterFactory implements W2.d_2 {

    public static BillingRepositoryImpl createFilter(BillingManager billingManager,
                                                     PurchaseDataStore2 session) {
         // The result of W2.c_2.c is cast to BillingRepositoryImpl; any other type throws
         // ClassCastException here.
         return (BillingRepositoryImpl) W2.c_2.c(
            PurchaseFactory.instance.createPurchaseRepository(billingManager, session));
    }
}

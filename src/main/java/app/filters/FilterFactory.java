package app.filters;

import app.billing.BillingManager;
import app.billing2.BillingRepositoryImpl;
import billing.PurchaseDataStore2;

/**
 * Provides a {@link BillingRepositoryImpl} created by {@link PurchaseFactory}.
 */

public abstract class FilterFactory implements dagger.internal.Factory {

    public static BillingRepositoryImpl createFilter(BillingManager billingManager,
                                                     PurchaseDataStore2 session) {
         // The result of checkNotNullFromProvides is cast to BillingRepositoryImpl; any other type throws
         // ClassCastException here.
         return (BillingRepositoryImpl) dagger.internal.Preconditions.checkNotNullFromProvides(
            PurchaseFactory.INSTANCE.createPurchaseRepository(billingManager, session));
    }
}

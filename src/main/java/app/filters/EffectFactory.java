package app.filters;

import app.billing.BillingManager;
import app.repository.BillingRepository;
import billing.PurchaseDataStore2;

/**
 * Provides a {@link BillingRepository} created by {@link PurchaseFactory}.
 */

public abstract class EffectFactory implements dagger.internal.Factory {

    public static BillingRepository createEffect(BillingManager billingManager,
                                                 PurchaseDataStore2 session) {
        // The cast throws ClassCastException if checkNotNullFromProvides returns something other than a
        // BillingRepository.
        return (BillingRepository) dagger.internal.Preconditions.checkNotNullFromProvides(
        PurchaseFactory.INSTANCE.createPurchaseHandler(billingManager, session));
    }
}

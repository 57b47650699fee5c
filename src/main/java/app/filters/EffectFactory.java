package app.filters;

import app.billing.BillingManager;
import app.repository.BillingRepository;
import billing.PurchaseDataStore2;

/**
 * Provides a {@link BillingRepository} created by {@link PurchaseFactory}.
 */

public abstract class EffectFactory implements W2.d_2 {

    public static BillingRepository createEffect(BillingManager billingManager,
                                                 PurchaseDataStore2 session) {
        // The cast throws ClassCastException if W2.c_2.c returns something other than a
        // BillingRepository.
        return (BillingRepository) W2.c_2.c(
        PurchaseFactory.instance.createPurchaseHandler(billingManager, session));
    }
}

/*
 * Constructs billing objects on demand: a PurchaseDataStore2 from a Context, and a
 * BillingRepositoryImpl that wraps a BillingManager and that store. Every call makes a new
 * instance.
 */
package app.filters

import android.content.Context
import app.billing.BillingManager
import app.billing2.BillingRepositoryImpl
import app.repository.BillingRepository
import billing.PurchaseDataStore2

object PurchaseFactory {

    fun createPurchaseRepository(
        billingManager: BillingManager,
        purchaseDataStore: PurchaseDataStore2
    ): BillingRepositoryImpl {
        return BillingRepositoryImpl(billingManager, purchaseDataStore)
    }

    /**
     * Builds the same implementation as createPurchaseRepository, but callers see it only through
     * the BillingRepository interface.
     */
    fun createPurchaseHandler(
        billingManager: BillingManager,
        purchaseDataStore: PurchaseDataStore2
    ): BillingRepository {
        return BillingRepositoryImpl(billingManager, purchaseDataStore)
    }

    fun createPurchaseDataStore(context: Context): PurchaseDataStore2 {
        return PurchaseDataStore2(context)
    }
}

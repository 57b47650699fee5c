/*
 * Builds a BillingManager by reading two in-app product IDs and one subscription product ID from
 * string resources. It passes an empty consumable list and hands over the given context and
 * purchase store.
 */
package app.billing.di

import android.content.Context
import app.billing.BillingManager
import app.resources2.StringRes
import billing.PurchaseDataStore2

object BillingManagerFactory {
    /**
     * Each call reads the IDs from resources again and returns a new BillingManager, so a caller
     * that wants one shared manager must keep the result.
     */
    fun createBillingManager(
        context: Context,
        purchaseDataStore: PurchaseDataStore2
    ): BillingManager {
        // No consumable products are listed.
        val consumableProductIds: List<String> = emptyList()

        val productIdsInApp: List<String> = listOf(
            context.getString(StringRes.firstInAppProductId),
            context.getString(StringRes.secondInAppProductId)
        )

        val productIdsSubscriptions: List<String> = listOf(
            context.getString(StringRes.subscriptionProductId)
        )

        return BillingManager(
            context = context,
            inAppProductIds = productIdsInApp,
            subscriptionProductIds = productIdsSubscriptions,
            consumableProductIds = consumableProductIds,
            purchaseDataStore = purchaseDataStore
        )
    }
}

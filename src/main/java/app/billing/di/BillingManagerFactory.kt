package app.billing.di

import android.content.Context
import app.billing.BillingManager
import app.resources2.StringRes
import billing.ProductDetails
import billing.PurchaseDataStore2

object BillingManagerFactory {
    fun createBillingManager(
        context: Context,
        purchaseDataStore: PurchaseDataStore2
    ): BillingManager {
        // The manager starts with no known product details.
        val purchaseListener: List<ProductDetails> = emptyList()

        // Product IDs are read from string resources on each call.
        val productIdsInApp: List<String> = listOf(
            context.getString(StringRes.firstInAppProductId),
            context.getString(StringRes.secondInAppProductId)
        )

        val productIdsSubscriptions: List<String> = listOf(
            context.getString(StringRes.subscriptionProductId)
        )

        // Every call builds a new BillingManager, so callers that need a single instance must keep
        // the result.
        return BillingManager(
            context = context,
            purchaseListener = purchaseListener,
            productIdsInApp = productIdsInApp,
            productIdsSubscriptions = productIdsSubscriptions,
            purchaseDataStore = purchaseDataStore
        )
    }
}

package billing

import android.app.Activity
import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.flow.StateFlow

/**
 * What the premium banner reads from billing: the products the store offers and the purchase of
 * one of them. BillingRepositoryImpl serves it over the store-backed BillingManager.
 */
interface BillingDataSource {
    val productDetailsFlow: StateFlow<List<ProductDetails>>

    fun launchBillingFlow(activity: Activity, productDetails: ProductDetails)
}

/*
 * Wraps a BillingManager and a PurchaseDataStore2 behind the BillingRepository and
 * BillingDataSource interfaces. Product details pushed through the manager's purchase listener are
 * mirrored into a StateFlow. Purchase and premium status come from the data store's flows.
 * Launching, consuming, restoring, reconnecting and state listeners are passed straight to the
 * manager. The listener is registered in init, so it is in place as soon as the repository is
 * built.
 */
package app.billing2

import android.app.Activity
import android.util.Log
import app.billing.BillingManager
import app.repository.BillingRepository
import billing.BillingDataSource
import billing.BillingListener
import billing.BillingState
import billing.ProductType
import billing.PurchaseDataStore2
import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow

class BillingRepositoryImpl(
    private val billingManager: BillingManager,
    private val purchaseDataStore: PurchaseDataStore2
) : BillingRepository, BillingDataSource {

    val connectionFlow = billingManager.getPurchasesState()

    /**
     * Starts empty, so collectors see an empty list until the manager's listener first fires.
     */
    private val _productDetailsFlow = MutableStateFlow<List<ProductDetails>>(emptyList())
    override val productDetailsFlow: StateFlow<List<ProductDetails>> = _productDetailsFlow

    private val productListDetails: StateFlow<List<ProductDetails>> = productDetailsFlow

    val purchaseFlow = billingManager.getBillingStateFlow()

    init {
        billingManager.addPurchaseListener { updatedProductDetails ->
            _productDetailsFlow.value = updatedProductDetails
        }
        Log.d("BillingManager", "Billing Repo Instance only Once")
    }

    override fun consumePurchase(productType: ProductType, consumeCallback: BillingListener) {
        billingManager.consumePurchase(productType, consumeCallback)
    }

    /**
     * Emits one value for each list the store publishes, so the result follows every later change
     * to stored purchases and keeps running as long as the store's flow does.
     */
    override fun hasNonConsumedPurchase(productType: ProductType): Flow<Boolean> = flow {
        purchaseDataStore.getAllProductsFlow()
            .collect { lista ->
                Log.d("doIHaveANonConsumedSingleTemplate", "Checking non-consumed purchase for type: $productType")
                Log.d("doIHaveANonConsumedSingleTemplate", "Retrieved product details list: ${lista.size} items")
                for (it in lista) {
                    Log.d(
                        "doIHaveANonConsumedSingleTemplate",
                        "Product: ${it.productId}, Type: ${it.productType}, Purchased: ${it.isPurchased}, Token: ${it.purchaseToken}"
                    )
                }
                // A stored purchase of this type whose token is not the string "null" is still unconsumed
                val filtered = lista.any {
                    // For example, a stored entry of the same type with token "abc" gives true. If
                    // every matching entry has the token "null", or no entry matches, the result
                    // is false.
                    it.productType == productType && it.purchaseToken != "null"
                }
                Log.d("doIHaveANonConsumedSingleTemplate", "Non-consumed purchase found: $filtered for type: $productType")
                emit(filtered)
            }
    }

    override fun observePurchases(productType: ProductType): Flow<Boolean> {
        return purchaseDataStore.getPremiumStatusFlow(productType)
    }

    fun observeProductById(productId: String): Flow<Boolean> =
        purchaseDataStore.getPurchaseStatusFlow(productId)

    /**
     * Reads the manager's messageLog again on each access, not once at construction.
     */
    val productProxy
        get() = billingManager.messageLog

    override fun launchBillingFlow(activity: Activity, productDetails: ProductDetails) {
        billingManager.launchBillingFlow(activity, productDetails)
    }

    fun queryProducts() {
        billingManager.restorePurchases()
    }

    fun reconnect() {
        billingManager.reconnect()
    }

    /**
     * Hands the BillingState to the manager's setState.
     */
    fun setPurchaseListener(listener: BillingState) {
        billingManager.setState(listener)
    }

}

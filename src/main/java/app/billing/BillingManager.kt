/*
 * Wraps a Play Billing client so the app can connect, load product details, read existing
 * purchases, buy, acknowledge and consume, while storing each product's owned state through
 * PurchaseDataStore2. Construction starts the connection, and a successful setup queries product
 * details for each product type that has ids. The details responses chain into an in-app purchase
 * query and then a subscription query, whose combined list goes to processPurchases and then to
 * the data store on an IO coroutine. Results are exposed as StateFlows of purchases and
 * BillingState, plus a plain messageLog of readable steps, and lost connections are retried with a
 * doubling delay up to three times.
 */
package app.billing

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import billing.BillingListener
import billing.BillingState
import billing.ConsumeResult
import billing.ProductType
import billing.PurchaseDataStore2
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlin.math.pow

/**
 * Any of the id lists may be null; the isNullOrEmpty checks and the elvis fallbacks treat null
 * exactly like an empty list.
 */
class BillingManager(
    private val context: Context,
    private val inAppProductIds: List<String>?,
    private val subscriptionProductIds: List<String>?,
    private val consumableProductIds: List<String>?,
    private val purchaseDataStore: PurchaseDataStore2
) : PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Append-only trace of steps that is cleared each time startConnection runs, so it only covers
     * the current connection attempt onward. It is a plain ArrayList written from billing
     * callbacks and from IO coroutines.
     */
    val messageLog=   ArrayList<String>()

    /**
     * Replaced by a fresh client on every startConnection; init calls startConnection, so this is
     * set before any other member can use it.
     */
    private lateinit var billingClient: BillingClient

    /**
     * Holds the latest list given to processPurchases that contained a purchased item, or an empty
     * list when the purchase query returned nothing.
     */
    private val purchasesState = MutableStateFlow<List<Purchase>>(emptyList())
    /**
     * Accumulates details across both product-type queries, because mergeProductDetails only adds
     * ids that are not already present.
     */
    private val productDetailsState = MutableStateFlow<List<ProductDetails>>(emptyList())

    private val productDetailsFlow: StateFlow<List<ProductDetails>> =
        productDetailsState

    /**
     * Starts disconnected with an empty message until the first setup result replaces it.
     */
    private val billingState =
        MutableStateFlow<BillingState>(
            BillingState.DisconnectedState("")
        )
    private val billingStateFlow: StateFlow<BillingState> =
        billingState

    /**
     * Each callback receives the whole merged product details list every time a details query
     * succeeds; there is no way to remove a callback.
     */
    private val purchaseListeners =
        mutableListOf<(List<ProductDetails>) -> Unit>()

    /**
     * Gates the purchase query so that it runs only from a details response that finds this
     * already true, meaning that an earlier response or the empty-ids branch of
     * queryProductDetails has set it.
     */
    private var initialQueryDone = false
    /**
     * Once restorePurchases sets this, it decides which success state a later successful setup
     * reports; nothing here clears it.
     */
    private var restoreRequested = false

    /**
     * Counts retries since the last successful setup; onBillingSetupFinished resets it to zero on
     * an OK result.
     */
    private var reconnectAttempts = 0
    private val maxReconnectAttempts = 3
    private val baseReconnectDelayMillis = 1000L

    init {
        startConnection()
    }

    /**
     * Routes a failed setup into the disconnect path, so a setup failure uses the same retry
     * budget as a dropped connection.
     */
    private fun onSetupFailed(billingResult: BillingResult) {
        Log.e("BillingManager", "Billing setup failed: ${billingResult.debugMessage}")
        messageLog.add("Billing setup failed: ${billingResult.debugMessage}")
        onBillingServiceDisconnected()
    }

    private fun logPurchaseState(purchase: Purchase) {
        Log.d("BillingManager", "Purchase state: ${purchase.purchaseState}")
    }

    private fun logPendingPurchase(purchase: Purchase) {
        Log.d("BillingManager", "Purchase pending: ${purchase.products}")
    }

    /**
     * Only the two Play product type strings trigger logging and listener notification; any other
     * string is ignored.
     */
    private fun onProductsQueried(productType: String, productDetailsList: List<ProductDetails>) {
        if (productType == "inapp" || productType == "subs") {
            logProductDetails(productDetailsList)
            notifyPurchaseListeners(productDetailsList)
        }
    }

    /**
     * Moves the shared state to ErrorState, which replaces any earlier success seen by observers
     * of getBillingStateFlow.
     */
    private fun onQueryFailed(billingResult: BillingResult) {
        Log.e("BillingManager", "Query failed: ${billingResult.debugMessage}")
        messageLog.add("Query failed: ${billingResult.debugMessage}")
        billingState.value = BillingState.ErrorState("Query failed: ${billingResult.debugMessage}")
    }

    /**
     * Listeners are called synchronously on whichever thread delivered the details response.
     */
    private fun notifyPurchaseListeners(productDetailsList: List<ProductDetails>) {
        purchaseListeners.forEach { it(productDetailsList) }
    }

    /**
     * Listeners get the merged list from productDetailsState, not just productDetailsList, so
     * after both types arrive they see in-app and subscription details together. A failed response
     * does not start the purchase query.
     */
    private fun onProductDetailsResponse(productType: String, billingResult: BillingResult, productDetailsList: List<ProductDetails>) {
        if (billingResult.responseCode == BillingResponseCode.OK) {
            messageLog.add("Successfully queried product details for type: $productType.")
            mergeProductDetails(productDetailsList)
            onProductsQueried(productType, productDetailsState.value)
            // Purchases are queried once the second product details response has arrived
            if (initialQueryDone) queryInAppPurchases() else initialQueryDone = true
        } else {
            messageLog.add("Product details query failed with response code: ${billingResult.responseCode} for type: $productType.")
            onQueryFailed(billingResult)
        }
    }

    /**
     * allPurchases is created here and passed through both async callbacks, so in-app and
     * subscription results end up in one list. When there are no in-app or consumable ids, the
     * INAPP query is skipped.
     */
    private fun queryInAppPurchases() {
        val allPurchases = mutableListOf<Purchase>()
        messageLog.add("Querying in-app and consumable purchases.")
        if (inAppProductIds.isNullOrEmpty() && consumableProductIds.isNullOrEmpty()) {
            messageLog.add("No in-app or consumable purchases found, querying subscriptions directly.")
            querySubscriptionPurchases(allPurchases)
        } else {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()) { billingResult, purchasesList ->
                onInAppPurchasesResponse(allPurchases, billingResult, purchasesList)
            }
        }
    }

    /**
     * A failed in-app query ends the chain: no subscription query runs and processPurchases is not
     * called, so stored product states stay as they were.
     */
    private fun onInAppPurchasesResponse(allPurchases: MutableList<Purchase>, billingResult: BillingResult, purchasesList: List<Purchase>) {
        if (billingResult.responseCode == BillingResponseCode.OK) {
            messageLog.add("Successfully queried in-app and consumable purchases.")
            allPurchases.addAll(purchasesList)
            if (purchasesList.isNotEmpty()) {
                messageLog.add("Purchases: ${purchasesList.joinToString(", ") { it.products.toString() }}")
            } else {
                messageLog.add("No in-app or consumable purchases found.")
            }
            querySubscriptionPurchases(allPurchases)
        } else {
            messageLog.add("In-App Purchases query failed with response code: ${billingResult.responseCode}.")
        }
    }

    /**
     * Both paths pass true as areSubs, which makes syncProductStates write every known product and
     * mark those without a purchase as not purchased.
     */
    private fun querySubscriptionPurchases(allPurchases: MutableList<Purchase>) {
        if (!subscriptionProductIds.isNullOrEmpty()) {
            messageLog.add("Querying subscription purchases.")
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()) { billingResult, purchasesList ->
                onSubscriptionPurchasesResponse(allPurchases, billingResult, purchasesList)
            }
        } else {
            messageLog.add("No subscriptions found, handling in-app purchases only.")
            processPurchases(allPurchases, true)
        }
    }

    private fun onSubscriptionPurchasesResponse(allPurchases: MutableList<Purchase>, billingResult: BillingResult, purchasesList: List<Purchase>) {
        if (billingResult.responseCode == BillingResponseCode.OK) {
            messageLog.add("Successfully queried subscription purchases.")
            allPurchases.addAll(purchasesList)
            processPurchases(allPurchases, true)
        } else {
            messageLog.add("Subscription Purchases query failed with response code: ${billingResult.responseCode}.")
            Log.d("Subscription"," Purchases query failed with response code: ${billingResult.responseCode}")
        }
    }

    /**
     * Both restorePurchases and reconnect come through here. The new client gets this object as
     * both purchase listener and connection listener, so results arrive in onPurchasesUpdated and
     * onBillingSetupFinished.
     */
    private fun startConnection() {
        messageLog.clear()
        billingClient = BillingClient.newBuilder(context)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        billingClient.startConnection(this)
    }

    /**
     * Called by the client, by onSetupFailed, and by the SERVICE_DISCONNECTED purchase result;
     * each call uses up one retry attempt.
     */
    override fun onBillingServiceDisconnected() {
        billingState.value = BillingState.DisconnectedState(
            "Billing service disconnected. Please try again later."
        )
        scheduleReconnect()
    }

    // Retries with an exponentially growing delay until the attempt limit is reached
    private fun scheduleReconnect() {
        // The delay is the base times two to the power of the attempt count: attempts 0, 1 and 2
        // wait 1000, 2000 and 4000 ms. Once the count reaches 3, no retry is posted and ErrorState
        // is set.
        if (reconnectAttempts < maxReconnectAttempts) {
            val delay = baseReconnectDelayMillis * 2.0.pow(reconnectAttempts).toLong()
            reconnectAttempts++
            Handler(Looper.getMainLooper()).postDelayed({
                startConnection()
            }, delay)
        } else {
            billingState.value = BillingState.ErrorState(
                "Failed to reconnect to billing service after $maxReconnectAttempts attempts. Please try again later."
            )
        }
    }

    /**
     * The details queries are asynchronous, so the success state below is set before any product
     * details arrive. Example: with only subscription ids configured, only the SUBS query is sent.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingResponseCode.OK) {
            reconnectAttempts = 0
            messageLog.add("Billing setup finished successfully.")
            if (!inAppProductIds.isNullOrEmpty() || !consumableProductIds.isNullOrEmpty()) {
                messageLog.add("Querying available in-app and consumable products.")
                queryProductDetails(BillingClient.ProductType.INAPP)
            }
            if (!subscriptionProductIds.isNullOrEmpty()) {
                messageLog.add("Querying available subscription products.")
                queryProductDetails(BillingClient.ProductType.SUBS)
            }
            // After any call to restorePurchases, every later successful setup reports
            // RestoreSuccessState, because the flag stays set.
            if (restoreRequested) {
                billingState.value = BillingState.RestoreSuccessState("Restore Successful.")
                messageLog.add("Restore Successful.")
            } else {
                billingState.value = BillingState.SuccessState("Billing setup successful.")
                messageLog.add("Billing setup successful.")
            }
        } else {
            messageLog.add("Billing setup failed with response code: ${billingResult.responseCode}.")
            onSetupFailed(billingResult)
        }
    }

    /**
     * Prints a null price for products without one-time offer details, such as subscriptions.
     */
    private fun logProductDetails(productDetailsList: List<ProductDetails>) {
        productDetailsList.forEach { productDetails ->
            Log.d("BillingManager", "Product: ${productDetails.productId}, Price: ${productDetails.oneTimePurchaseOfferDetails?.priceAmountMicros}")
        }
    }

    /**
     * Handles the results of launchBillingFlow. Purchases are processed with areSubs false, so
     * only the bought products are written to the data store and other stored entries stay
     * unchanged.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        when (billingResult.responseCode) {
            BillingResponseCode.OK -> {
                // SuccessState is set before processing, so it shows even if none of the returned
                // purchases is in the PURCHASED state.
                billingState.value = BillingState.SuccessState("Purchase successful.")
                purchases?.let {
                    processPurchases(it, false)
                } ?: Log.e("BillingManager", "BillingResponseCode.OK but purchases are null.").also {
                    messageLog.add("BillingResponseCode.OK but purchases are null.")
                }
            }
            BillingResponseCode.USER_CANCELED -> {
                Log.i("BillingManager", "Purchase canceled by user.")
                billingState.value = BillingState.FailureState("Purchase failed: canceled by user")
            }
            BillingResponseCode.ERROR -> {
                Log.e("BillingManager", "An unknown error occurred during the purchase process.")
                messageLog.add("An unknown error occurred during the purchase process.")
                billingState.value = BillingState.ErrorState("Purchase failed: unknown error occurred during the purchase process.")
            }
            BillingResponseCode.SERVICE_UNAVAILABLE -> {
                Log.e("BillingManager", "Service unavailable. Check network connection.")
                messageLog.add("Service unavailable. Check network connection.")
                billingState.value = BillingState.FailureState("Purchase failed: Check network connection.")
            }
            BillingResponseCode.DEVELOPER_ERROR -> {
                Log.e("BillingManager", "Developer error in the billing request.")
                messageLog.add("Developer error in the billing request.")
                billingState.value = BillingState.FailureState("Purchase failed: Developer error in the billing request.")
            }
            BillingResponseCode.ITEM_UNAVAILABLE -> {
                Log.e("BillingManager", "The requested item is unavailable.")
                messageLog.add("The requested item is unavailable.")
                billingState.value = BillingState.FailureState("Purchase failed: The requested item is unavailable")
            }
            BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Log.i("BillingManager", "User already owns this item.")
                billingState.value = BillingState.FailureState("Purchase failed: User already owns this item")
            }
            BillingResponseCode.ITEM_NOT_OWNED -> {
                Log.e("BillingManager", "Item not owned by the user.")
                messageLog.add("Item not owned by the user.")
                billingState.value = BillingState.FailureState("Purchase failed: Item not owned by the user.")
            }
            BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                Log.e("BillingManager", "Requested feature is not supported on this device.")
                messageLog.add("Requested feature is not supported on this device.")
                billingState.value = BillingState.FailureState("Purchase failed: Requested feature is not supported on this device")
            }
            BillingResponseCode.SERVICE_DISCONNECTED -> {
                Log.e("BillingManager", "Service disconnected during the purchase process.")
                messageLog.add("Service disconnected during the purchase process.")
                billingState.value = BillingState.FailureState("Purchase failed: Service disconnected during the purchase process.")
                // Besides setting the failure state, this schedules a reconnect, which at once
                // replaces the failure state with DisconnectedState.
                onBillingServiceDisconnected()
            }
            BillingResponseCode.BILLING_UNAVAILABLE -> {
                Log.e("BillingManager", "Billing API is not available on this device.")
                messageLog.add("Billing API is not available on this device.")
                billingState.value = BillingState.FailureState("Purchase failed: Billing API is not available on this device.")
            }
            else -> {
                Log.e("BillingManager", "Unexpected response code: ${billingResult.responseCode}")
                messageLog.add("Unexpected response code: ${billingResult.responseCode}")
                billingState.value = BillingState.FailureState("Purchase failed: Unexpected response code: ${billingResult.responseCode}")
            }
        }
    }

    private fun logPurchaseGranted(purchase: Purchase) {
        Log.d("BillingManager", "Purchased item granted: ${purchase.products}")
    }

    /**
     * Only the first product id of each purchase is used. Consumables are left unacknowledged so
     * consumePurchase can consume them later, and other unacknowledged items are acknowledged.
     * Pending and other states are only logged.
     */
    private fun processPurchases(purchases: List<Purchase>, areSubs: Boolean) {
        if (purchases.isNotEmpty()) {
            messageLog.add("Processing ${purchases.size} purchase(s).")
            for (purchase in purchases) {
                when (purchase.purchaseState) {
                    Purchase.PurchaseState.PURCHASED -> {
                        messageLog.add("Purchase state is PURCHASED for product: ${purchase.products[0]}")
                        if (consumableProductIds?.contains(purchase.products[0])==true) {
                            messageLog.add("Product is consumable: ${purchase.products[0]}.")
                        } else {
                            if (!purchase.isAcknowledged) {
                                messageLog.add("Acknowledging purchase for product: ${purchase.products[0]}")
                                acknowledgePurchase(purchase)
                            }
                        }
                        logPurchaseGranted(purchase)
                        // purchasesState and the data store sync get the whole list, and this runs
                        // once per PURCHASED entry, so a list with two purchased items writes the
                        // same data twice.
                        purchasesState.value = purchases
                        syncProductStates(purchases, productDetailsFlow.value,areSubs)
                        messageLog.add("Granted purchased item for product: ${purchase.products[0]}")
                    }
                    Purchase.PurchaseState.PENDING -> {
                        messageLog.add("Purchase is pending for product: ${purchase.products[0]}")
                        logPendingPurchase(purchase)
                    }
                    else -> {
                        messageLog.add("Handling other purchase state for product: ${purchase.products[0]}")
                        logPurchaseState(purchase)
                    }
                }
            }
        } else {
            messageLog.add("No purchases found.")
            // With an empty list, every known product is stored as not purchased, because areSubs
            // is forced to true below.
            purchasesState.value = emptyList()
            syncProductStates(purchases, productDetailsFlow.value,true)
        }
    }

    /**
     * Runs on a new IO coroutine that is not tied to any lifecycle, so the caller returns before
     * the writes happen. Example: for purchases [A with token t1] and details [A, B], areSubs true
     * saves A as purchased with t1 and B as not purchased with null, while areSubs false saves
     * only A.
     */
    private fun syncProductStates(purchases: List<Purchase>, productDetails: List<ProductDetails>, areSubs: Boolean) {
        CoroutineScope(Dispatchers.IO).launch {
            // Keys on each purchase's first product id; if two purchases share that id, the later
            // token wins.
            val purchasedProducts = purchases.associate {
                it.products.first() to it.purchaseToken
            }

            productDetails.forEach { product ->
                val productId = product.productId
                // The type comes from getProductType's name matching, not from the Play product
                // type.
                val productType = getProductType(productId)

                // Unpurchased products are only stored when a full purchase sync is requested
                if (purchasedProducts.containsKey(productId) || areSubs) {
                    val isPurchased = purchasedProducts.containsKey(productId)
                    val token = purchasedProducts[productId]
                    Log.d("BillingManagerHG", "Product ID: $productId")
                    Log.d("BillingManagerHG", "Product Type: $productType")
                    Log.d("BillingManagerHG", "Is Purchased: $isPurchased")
                    Log.d("BillingManagerHG", "Purchase Token: $token")
                    purchaseDataStore.saveProductDetails(productId, productType, isPurchased, token)
                }
            }
        }
    }

    /**
     * The acknowledgement result is only logged; the purchase has already been marked granted in
     * the data store whatever the outcome.
     */
    private fun acknowledgePurchase(purchase: Purchase) {
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
            onAcknowledgeResponse(purchase, billingResult)
        }
    }

    private fun onAcknowledgeResponse(purchase: Purchase, billingResult: BillingResult) {
        if (billingResult.responseCode == BillingResponseCode.OK) {
            Log.d("BillingManager", "Purchase acknowledged: ${purchase.purchaseToken}")
        } else {
            Log.e("BillingManager", "Failed to acknowledge purchase: ${billingResult.debugMessage}")
            messageLog.add("Failed to acknowledge purchase: ${billingResult.debugMessage}")
        }
    }

    fun getPurchasesState(): StateFlow<List<Purchase>> = purchasesState
    fun getBillingStateFlow(): StateFlow<BillingState> = billingStateFlow

    /**
     * For subscriptions, the first offer's token is used, and if the offer list is empty the flow
     * is not launched. In-app products have no subscription offers, so no token is set. The
     * outcome arrives later in onPurchasesUpdated.
     */
    fun launchBillingFlow(activity: Activity, productDetails: ProductDetails) {
        val productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams
            .newBuilder()
            .setProductDetails(productDetails)

        productDetails.subscriptionOfferDetails?.let { offers ->
            val offerToken = offers.firstOrNull()?.offerToken ?: run {
                Log.e("BillingManager", "No offerToken available for the subscription product.")
                messageLog.add("No offerToken available for the subscription product.")
                return
            }
            productDetailsParamsBuilder.setOfferToken(offerToken)
        }

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productDetailsParamsBuilder.build()))
            .build()
        billingClient.launchBillingFlow(activity, billingFlowParams)
    }

    fun addPurchaseListener(listener: (List<ProductDetails>) -> Unit) {
        purchaseListeners.add(listener)
    }

    /**
     * INAPP queries in-app and consumable ids together, since both are one-time products. An
     * unknown type or an empty id list sends no request and only sets initialQueryDone, which lets
     * the other type's response start the purchase query.
     */
    fun queryProductDetails(productType: String) {
        val ids = when (productType) {
            BillingClient.ProductType.INAPP -> {
                (inAppProductIds ?: emptyList()) + (consumableProductIds ?: emptyList())
            }
            BillingClient.ProductType.SUBS -> subscriptionProductIds ?: emptyList()
            else -> emptyList()
        }
        messageLog.add("Querying available products for type: $productType")
        if (ids.isNotEmpty()) {
            val productList = ids.map {
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(it)
                    .setProductType(productType)
                    .build()
            }

            val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build()

            billingClient.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
                onProductDetailsResponse(productType, billingResult, productDetailsList)
            }
        } else {
            messageLog.add("No products found for type: $productType.")
            initialQueryDone = true
        }
    }


    /**
     * Re-runs the whole connection chain, so purchases are read again from Play and synced; the
     * flag only changes the state reported on success.
     */
    fun restorePurchases() {
        restoreRequested = true
        startConnection()
    }

    fun reconnect() {
        startConnection()
    }

    /**
     * Substrings are matched in order and the first hit wins: "yearly_coins" is SUBSCRIPTION
     * because "yearly" is checked before "coins", and "lifetime" is IN_APP. Null or unmatched ids
     * give UNKNOWN.
     */
    fun getProductType(productId: String?): ProductType {
        return when {
            productId?.contains("monthly") == true -> ProductType.SUBSCRIPTION
            productId?.contains("yearly") == true -> ProductType.SUBSCRIPTION
            productId?.contains("life") == true -> ProductType.IN_APP
            productId?.contains("coins") == true -> ProductType.CONSUMABLE
            else -> ProductType.UNKNOWN
        }
    }

    /**
     * Lets callers overwrite the shared state directly, for example to replace a message that has
     * already been shown.
     */
    fun setState(newState: BillingState) {
        billingState.value = newState
    }

    /**
     * Keeps existing entries for ids that are already present, so re-querying does not refresh
     * their details. Duplicates inside newDetails itself are not removed.
     */
    private fun mergeProductDetails(newDetails: List<ProductDetails>) {
        val currentIds = productDetailsState.value.map { it.productId }.toSet()
        val uniqueNewDetails = newDetails.filterNot { currentIds.contains(it.productId) }
        productDetailsState.value = productDetailsState.value + uniqueNewDetails
    }

    /**
     * Called through invokeOnCompletion, which fires when the launching coroutine finishes, that
     * is once consumeAsync has been called and not when its result arrives; the throwable is
     * ignored.
     */
    private fun logConsumeCompleted(e: Throwable?) {
            Log.d("BillingManager", "consumeSingleTemplate completed")
    }

    /**
     * Looks up the stored token for the given product type, asks Play to consume it, and reports
     * through the callback. A null or empty token reports failure without contacting Play.
     */
    fun consumePurchase(productType: ProductType, callback: BillingListener) {
        CoroutineScope(Dispatchers.IO).launch {
            // first() takes the current stored value and stops collecting, so the read returns at
            // once.
            val purchaseToken = purchaseDataStore.getPurchasedIdFlow(productType).first()
            Log.d("BillingManager", "consumeSingleTemplate: $purchaseToken")
            if (!purchaseToken.isNullOrEmpty()) {
                val params = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build()
                // The callback's purchaseToken parameter shadows the token looked up above.
                billingClient.consumeAsync(params) { billingResult, purchaseToken ->
                    if (billingResult.responseCode == BillingResponseCode.OK) {
                        Log.d("BillingManager", "Purchase consumed: $purchaseToken")
                        billingState.value = BillingState.SuccessState("Purchase consumed: $purchaseToken")

                        // The stored record is cleared on a separate coroutine, so the success
                        // callback below may run before the record is marked not purchased.
                        CoroutineScope(Dispatchers.IO).launch {
                            val productId = purchaseDataStore.getProductIdFlowByType(productType).first()
                            if (productId != null) {
                                purchaseDataStore.saveProductDetails(productId, productType, false, null)
                            }
                        }

                        callback.onResult(
                            ConsumeResult(
                                success = true,
                                message = "Purchase consumed successfully: $purchaseToken"
                            )
                        )
                    } else {
                        Log.e("BillingManager", "Failed to consume purchase: ${billingResult.debugMessage}")
                        messageLog.add("Failed to consume purchase: ${billingResult.debugMessage}")
                        callback.onResult(
                            ConsumeResult(
                                success = false,
                                message = "Failed to consume purchase: ${billingResult.debugMessage}"
                            )
                        )
                    }
                }
            } else {
                callback.onResult(
                    ConsumeResult(
                        success = false,
                        message = "No purchase token available."
                    )
                )
            }
        }.invokeOnCompletion {
            logConsumeCompleted(it)
        }
    }
}

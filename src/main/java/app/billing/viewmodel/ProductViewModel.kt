/*
 * Turns the billing repository's product details into per-product UI items holding name,
 * description, formatted price, a trial flag and the repository's purchase-status flow for that
 * product ID. Construction runs init, which launches one build on Dispatchers.Default. That build
 * reads the current products value once and writes the mapped list into uiState.
 */
package app.billing.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billing2.BillingRepositoryImpl
import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ProductViewModel(
    private val billingRepository: BillingRepositoryImpl,
    private val context: Context) : ViewModel() {


    /**
     * One UI row per product; isPurchased keeps the flow returned by the repository without
     * collecting it.
     */
    data class ProductDetailsUI(
        private val name: String,
        private val description: String,
        private val price: String,
        private val hasTrial: Boolean,
        private val isPurchased: Flow<*>,
    )

    private val purchases: StateFlow<*> = billingRepository.purchaseFlow
    val products: StateFlow<List<ProductDetails>> = billingRepository.productDetailsFlow
    private val uiState = MutableStateFlow<List<ProductDetailsUI>>(emptyList())

    init {
        refreshUiState()
    }

    /**
     * Reads products.value only when the coroutine runs, so a list that is still empty then leaves
     * uiState empty.
     */
    private fun refreshUiState() {
        viewModelScope.launch(Dispatchers.Default) {
            val state = buildUiItems(products.value, billingRepository)
            uiState.value = state
        }
    }

    private fun buildUiItems(products: List<ProductDetails>, repo: BillingRepositoryImpl): List<ProductDetailsUI> {
        return products.map { details ->
            val isPurchased = repo.observeProductById(details.productId)
            val name = details.name
            val description = details.description
            // Fallback order: the one-time purchase price, then the first phase of the first
            // subscription offer, then the literal N/A.
            val price = details.oneTimePurchaseOfferDetails?.formattedPrice
                ?: details.subscriptionOfferDetails
                    ?.firstOrNull()
                    ?.pricingPhases
                    ?.pricingPhaseList
                    ?.firstOrNull()
                    ?.formattedPrice
                ?: "N/A"

            // Only a one-week (P1W, an ISO 8601 period) phase in the first offer counts; any null
            // link gives null, which == true turns into false.
            val hasTrial = details.subscriptionOfferDetails
                ?.firstOrNull()
                ?.pricingPhases
                ?.pricingPhaseList
                ?.any { it.billingPeriod == "P1W" } == true

            ProductDetailsUI(
                name = name,
                description = description,
                price = price,
                hasTrial = hasTrial,
                isPurchased = isPurchased
            )
        }
    }


}

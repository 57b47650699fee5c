/*
 * Keeps the purchase state of every product in one DataStore string preference and exposes it as
 * flows. Each product is a colon-separated record of id, type, purchased flag and an optional
 * token, and records are joined by commas. getAllProductsFlow parses that string into
 * ProductDetails, and the status, id and token flows map over its result, so each re-emits
 * whenever the preference changes. saveProductDetails writes through mergeProductDetails inside a
 * single edit, which replaces a matched record or appends a new one.
 */
package billing

import android.content.Context
import android.util.Log
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class PurchaseDataStore2(private val appContext: Context) {

    private val dataStore = appContext.dataStore

    /**
     * Returns null for a record with fewer than three fields or an unknown type name, so one bad
     * record is dropped instead of failing the whole list. A record such as id:TYPE:true with no
     * fourth field gives a null token.
     */
    private fun parseProductDetails(productDetailsString: String): ProductDetails? {
        return try {
            val parts = productDetailsString.split(":")
            if (parts.size < 3) {
                Log.e("PurchaseDataStore", "Invalid product details format: $productDetailsString")
                return null
            }

            val productId = parts[0]
            val productType = try {
                ProductType.valueOf(parts[1])
            } catch (e: IllegalArgumentException) {
                Log.e("PurchaseDataStore", "Invalid product type: ${parts[1]}")
                return null
            }

            // Flag text other than exactly true or false counts as not purchased.
            val isPurchased = parts[2].toBooleanStrictOrNull() ?: false
            val purchaseToken = if (parts.size > 3) parts[3] else null

            ProductDetails(productId, productType, isPurchased, purchaseToken)
        } catch (e: Exception) {
            Log.e("PurchaseDataStore", "Error parsing product details: ${e.message}")
            null
        }
    }

    fun getAllProductsFlow(): Flow<List<ProductDetails>> = dataStore.data
        .catch { exception ->
            Log.e("PurchaseDataStore", "Error reading from DataStore: ${exception.message}")
            // A read failure is turned into empty preferences, so downstream flows see an empty
            // product list instead of ending with the error.
            emit(emptyPreferences())
        }
        .map { preferences ->
            val purchasedProductsString = preferences[PURCHASED_PRODUCTS_KEY]
            if (purchasedProductsString == null) {
                emptyList()
            } else {
                purchasedProductsString.split(",")
                    .mapNotNull { parseProductDetails(it) }
            }
        }


    fun getPremiumStatusFlow(productType: ProductType): Flow<Boolean> =
        getAllProductsFlow()
            .map { products ->

                Log.d("getPremiumStatus", "Checking purchase status for: $productType, Available Products: ${products.size}")
                products.forEach { product ->
                    Log.d("PurchaseDataStore", "Product: ${product.productId}, Type: ${product.productType}, Purchased: ${product.isPurchased}")
                }

                // True if at least one purchased record has this type; an empty list gives false.
                val isPremium = products.any { it.productType == productType && it.isPurchased }
                Log.d("getPremiumStatus", "Final status for $productType: $isPremium")

                isPremium
            }

    /**
     * Uses the first record with this id; a missing id counts as not purchased.
     */
    fun getPurchaseStatusFlow(productId: String): Flow<Boolean> =
        getAllProductsFlow()
            .map { products ->
                val isPurchased = products.find { it.productId == productId }?.isPurchased ?: false
                Log.d("PurchaseDataStore", "Purchase status of type $productId: $isPurchased")
                isPurchased
            }

    /**
     * Returns the first record of the type whether or not it is purchased, and null when there is
     * none.
     */
    fun getProductIdFlowByType(productType: ProductType): Flow<String?> = getAllProductsFlow()
        .map { products ->
            products.find { it.productType == productType }?.productId
        }


    // Get purchase token for specific product type
    fun getPurchasedIdFlow(productType: ProductType): Flow<String?> = flow {
        // Re-emits on each change the token of the first purchased record of this type, or null if
        // none is purchased or it has no token.
        getAllProductsFlow().collect { products ->
            emit(products.find { it.productType == productType && it.isPurchased }?.purchaseToken)
        }
    }



    suspend fun saveProductDetails(
        productId: String,
        productType: ProductType,
        isPurchased: Boolean,
        purchaseToken: String?
    ) {
        // Reading the current string and writing the merged one happen in the same edit block, so
        // the merge works on the value stored at that moment.
        dataStore.edit { preferences ->
            val currentDetails = preferences[PURCHASED_PRODUCTS_KEY] ?: ""
            val updatedDetails = mergeProductDetails(
                currentDetails,
                "$productId:${productType}:${isPurchased}:${purchaseToken}"
            )
            preferences[PURCHASED_PRODUCTS_KEY] = updatedDetails
            Log.d("PurchaseDataStore", "Saved product details: $updatedDetails")
        }
    }

    /**
     * Replaces the first entry whose text contains the new record's id, otherwise appends. With
     * empty current text the split yields one empty entry, so the result starts with a comma; that
     * empty entry is skipped on read because it has fewer than three fields.
     */
    fun mergeProductDetails(currentDetails: String, newDetail: String): String {
        val detailsList = currentDetails.split(",").toMutableList()
        val productId = newDetail.split(":")[0]

        val existingIndex = detailsList.indexOfFirst { it.contains(productId) }
        if (existingIndex != -1) {
            detailsList[existingIndex] = newDetail
        } else {
            detailsList.add(newDetail)
        }

        return detailsList.joinToString(",")
    }



    companion object {
        // Using String format: "productId:productType:isPurchased:token"
        private val PURCHASED_PRODUCTS_KEY = stringPreferencesKey("purchased_products")

    }
}

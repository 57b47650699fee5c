/*
 * Describes one product: its id, type, whether it is purchased and an optional purchase token,
 * which toString prints in full.
 */
package billing

data class ProductDetails(
    val productId: String,
    val productType: ProductType,
    val isPurchased: Boolean,
    val purchaseToken: String?
) {
    override fun toString(): String =
        "ProductDetailsDataStore(productId=$productId, productType=$productType, isPurchased=$isPurchased, purchaseToken=$purchaseToken)"
}

/*
 * Purchase access per product type. One call consumes a purchase and reports the result through a
 * listener. Two others return Boolean flows: one for an unconsumed purchase and one for observed
 * purchases.
 */
package app.repository

import billing.BillingListener
import billing.ProductType
import kotlinx.coroutines.flow.Flow

interface BillingRepository {
    fun consumePurchase(productType: ProductType, consumeCallback: BillingListener)
    fun hasNonConsumedPurchase(productType: ProductType): Flow<Boolean>
    fun observePurchases(productType: ProductType): Flow<Boolean>
}

package device

import com.android.billingclient.api.Purchase

/** Test code only: the store holds a completed purchase of [productId] ("inapp" or "subs"). */
fun buyInStore(productId: String, productType: String) {
    val json = """{"orderId":"GPA.test-$productId","packageName":"com.torrolin.videoinvitationmaker",""" +
        """"productId":"$productId","purchaseTime":0,"purchaseState":0,"purchaseToken":"token-$productId",""" +
        """"quantity":1,"acknowledged":false}"""
    PlayStore.ownedPurchases(productType).add(Purchase(json, ""))
}

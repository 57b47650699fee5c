/*
 * The premium and purchase queries that PremiumUtil expects the app's Application object to
 * implement. PremiumUtil casts the Activity's Application to this type and forwards each call
 * unchanged.
 */
package premium;

import android.content.Context;

import billing.ProductType;
import billing.BillingListener;

import callback.AdCallback;

public interface PremiumHost {
    void requestPremium(ProductType product, BillingListener listener);
    boolean isPremium();
    boolean isPremiumUnlocked();
    boolean checkFeature(Context context, int feature, boolean launchPurchaseDialog, String requestType, int requestCode);
    boolean checkProduct(Context context, AdCallback adCallback);
    boolean hasPurchase(Context context, String skuId);
}

/*
 * Device stand-in: the Play Store, which these machines lack (Play Billing, the real library, finds
 * no store to bind to here). A Robolectric shadow of the library's BillingClient.Builder, listed in
 * src/test/resources/robolectric.properties: build() gives a client that talks to this store
 * instead of binding the store's service. The store connects, offers the products of
 * stubs/device/store_products.json (in the product details form the store sends), and always
 * answers unpaid: a purchase ends as cancelled by the user, and a restore finds the purchases it
 * holds, none. Only a test adds a purchase to it (ownedPurchases).
 */
package device;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener;
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener;
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ExternalOfferAvailabilityListener;
import com.android.billingclient.api.ExternalOfferInformationDialogListener;
import com.android.billingclient.api.ExternalOfferReportingDetailsListener;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

@Implements(BillingClient.Builder.class)
public class PlayStore {
    /** The store's products, as the store sends their details. */
    static final String PRODUCTS = "stubs/device/store_products.json";

    private static final Map<String, List<Purchase>> owned = new HashMap<>();

    @RealObject private BillingClient.Builder builder;
    private PurchasesUpdatedListener purchasesListener;

    /** The purchases of a product type ("inapp", "subs") the store holds for this user: none. */
    public static List<Purchase> ownedPurchases(String productType) {
        return owned.computeIfAbsent(productType, type -> new ArrayList<>());
    }

    @Resetter
    public static void reset() {
        owned.clear();
    }

    @Implementation
    protected BillingClient.Builder setListener(PurchasesUpdatedListener listener) {
        purchasesListener = listener;
        return builder;
    }

    @Implementation
    protected BillingClient build() {
        // Unlike the library's build(), which throws IllegalArgumentException when no purchases
        // listener was set or pending purchases were not enabled, this build() checks nothing.
        // With no listener, the failure comes only later, as a NullPointerException on the main
        // thread when launchBillingFlow's answer runs.
        return new Client(purchasesListener);
    }

    /** The library hands every answer to the main thread; so does the store. */
    private static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    private static List<ProductDetails> productDetails(QueryProductDetailsParams params) throws Exception {
        // The library's own accessors (billing 7.1.1): the asked products, each one's id and type
        List<String> asked = new ArrayList<>();
        for (Object item : params.zza()) {
            QueryProductDetailsParams.Product product = (QueryProductDetailsParams.Product) item;
            asked.add(product.zzb() + "/" + product.zza());
        }
        // ProductDetails is made by the library from the store's JSON (its constructor is not public)
        Constructor<ProductDetails> fromJson = ProductDetails.class.getDeclaredConstructor(String.class);
        fromJson.setAccessible(true);
        List<ProductDetails> details = new ArrayList<>();
        JSONArray products = new JSONArray(new String(
                Files.readAllBytes(new File(PRODUCTS).toPath()), StandardCharsets.UTF_8));
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            if (asked.contains(product.getString("type") + "/" + product.getString("productId"))) {
                details.add(fromJson.newInstance(product.toString()));
            }
        }
        return details;
    }

    /** The client the app talks to: the store's answers. */
    static class Client extends BillingClient {
        private final PurchasesUpdatedListener purchasesListener;
        private boolean connected;

        Client(PurchasesUpdatedListener purchasesListener) {
            this.purchasesListener = purchasesListener;
        }

        @Override
        public void startConnection(BillingClientStateListener listener) {
            answer(() -> {
                connected = true;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK));
            });
        }

        @Override
        public void endConnection() {
            connected = false;
        }

        @Override
        public boolean isReady() {
            return connected;
        }

        @Override
        public int getConnectionState() {
            // The library's client also reports CONNECTING while setup runs and CLOSED after
            // endConnection. This client has only these two states, so one that was ended reads as
            // DISCONNECTED.
            return connected ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED;
        }

        /**
         * Only launchBillingFlow checks connected. This query and the purchase, consume and
         * acknowledge calls below answer even before startConnection or after endConnection, where
         * the library answers SERVICE_DISCONNECTED.
         */
        @Override
        public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
            answer(() -> {
                try {
                    listener.onProductDetailsResponse(result(BillingResponseCode.OK), productDetails(params));
                } catch (Exception e) {
                    listener.onProductDetailsResponse(
                            BillingResult.newBuilder().setResponseCode(BillingResponseCode.ERROR)
                                    .setDebugMessage(String.valueOf(e)).build(),
                            new ArrayList<>());
                }
            });
        }

        @Override
        public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
            // zza(): the asked product type (the library's own accessor, billing 7.1.1)
            queryPurchasesAsync(params.zza(), listener);
        }

        @Override
        public void queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
            List<Purchase> purchases = new ArrayList<>(ownedPurchases(productType));
            answer(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases));
        }

        /** The store's purchase screen opens, and the purchase is not completed. */
        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            if (!connected) {
                return result(BillingResponseCode.SERVICE_DISCONNECTED);
            }
            answer(() -> purchasesListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
            return result(BillingResponseCode.OK);
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
            // The token is not looked up and the held purchase is not marked acknowledged, unlike
            // the store, so a later queryPurchasesAsync returns it unchanged.
            answer(() -> listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK)));
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
            String token = params.getPurchaseToken();
            boolean found = false;
            for (List<Purchase> purchases : owned.values()) {
                found |= purchases.removeIf(purchase -> purchase.getPurchaseToken().equals(token));
            }
            int code = found ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
            answer(() -> listener.onConsumeResponse(result(code), token));
        }

        @Override
        public BillingResult isFeatureSupported(String feature) {
            // Every feature is reported unsupported, subscriptions included, though the store
            // supports subscriptions.
            return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
        }

        @Override
        public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) {
            // History is always empty here, even for purchases a test added with ownedPurchases,
            // which the library's history would list.
            answer(() -> listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), new ArrayList<>()));
        }

        @Override
        public void queryPurchaseHistoryAsync(String productType, PurchaseHistoryResponseListener listener) {
            answer(() -> listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), new ArrayList<>()));
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
            // The library still answers this older query with the products' details; here it is
            // always refused with a null list.
            answer(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null));
        }

        @Override
        public BillingResult showAlternativeBillingOnlyInformationDialog(Activity activity,
                AlternativeBillingOnlyInformationDialogListener listener) {
            return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
        }

        @Override
        public BillingResult showExternalOfferInformationDialog(Activity activity,
                ExternalOfferInformationDialogListener listener) {
            return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
        }

        @Override
        public BillingResult showInAppMessages(Activity activity, InAppMessageParams params,
                InAppMessageResponseListener listener) {
            return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
        }

        @Override
        public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener listener) {
            answer(() -> listener.onAlternativeBillingOnlyTokenResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null));
        }

        @Override
        public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener listener) {
            answer(() -> listener.onExternalOfferReportingDetailsResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null));
        }

        @Override
        public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener listener) {
            answer(() -> listener.onBillingConfigResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null));
        }

        @Override
        public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener listener) {
            answer(() -> listener.onAlternativeBillingOnlyAvailabilityResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED)));
        }

        @Override
        public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener listener) {
            answer(() -> listener.onExternalOfferAvailabilityResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED)));
        }
    }
}

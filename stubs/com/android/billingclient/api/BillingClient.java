// Stand-in for Play Billing's BillingClient (com.android.billingclient.api): an in-process store.
// Its catalogue holds the app's one-time product "remove_ads"; it answers unpaid: a billing flow
// ends with USER_CANCELED and the owned-purchases query answers an empty list. Every answer comes
// on the main looper.
//
// Tests (their own calls, nothing in the app calls these):
//   BillingClient.addPurchase("remove_ads")  puts an owned purchase the store made into the store
//       (order id "GPA....", PURCHASED, not acknowledged): queryPurchasesAsync answers it, and a
//       billing flow for that product ends OK with it. consumeAsync takes it out again.
//   BillingClient.setFlowResponseCode(code)  makes billing flows end with that code from now on
//       (the purchases are handed over only with OK); null lets the store decide again.
//   BillingClient.clearStore()  removes every purchase and the chosen code.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    private static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    private static final List<Purchase> purchases = new ArrayList<>();
    private static Integer flowResponseCode;
    private static int orders;

    static {
        catalogue.put("remove_ads", new ProductDetails("remove_ads", "inapp", "Removes all ads from the app.",
                new ProductDetails.OneTimePurchaseOfferDetails("$1.99", UUID.randomUUID().toString())));
    }

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored here.
        return new Builder();
    }

    public static Purchase addPurchase(String productId) {
        orders++;
        Purchase purchase = new Purchase(String.format("GPA.0000-0000-0000-%05d", orders),
                Collections.singletonList(productId), UUID.randomUUID().toString());
        purchases.add(purchase);
        return purchase;
    }

    public static void setFlowResponseCode(Integer code) {
        flowResponseCode = code;
    }

    public static void clearStore() {
        purchases.clear();
        flowResponseCode = null;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Ready at once and answers OK; Play Billing instead connects to the Play Store app and
        // can answer other codes.
        ready = true;
        handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (ProductDetails details : ready ? catalogue.values() : Collections.<ProductDetails>emptyList()) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                if (details.productId.equals(product.productId) && details.productType.equals(product.productType)) {
                    found.add(details);
                    break;
                }
            }
        }
        BillingResult result = new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
        handler.post(() -> detailsListener.onProductDetailsResponse(result, found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        List<Purchase> paid = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams item : params.productDetailsParamsList) {
            paid.addAll(owned(item.productDetails.productId));
        }
        // No purchase screen is shown and nothing is bought: a product already owned ends OK with
        // its existing purchase, whereas Play Billing answers ITEM_ALREADY_OWNED for a one-time
        // product that is already owned.
        int code = flowResponseCode != null ? flowResponseCode : paid.isEmpty() ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK;
        handler.post(() -> listener.onPurchasesUpdated(new BillingResult(code), code == BillingResponseCode.OK ? paid : null));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener purchasesListener) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : ready ? purchases : Collections.<Purchase>emptyList()) {
            ProductDetails details = catalogue.get(purchase.getProducts().get(0));
            if (details != null && details.productType.equals(productType)) {
                found.add(purchase);
            }
        }
        BillingResult result = new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
        handler.post(() -> purchasesListener.onQueryPurchasesResponse(result, found));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener acknowledgeListener) {
        Purchase purchase = ready ? find(params.purchaseToken) : null;
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        BillingResult result = new BillingResult(!ready ? BillingResponseCode.SERVICE_DISCONNECTED : purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        handler.post(() -> acknowledgeListener.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        Purchase purchase = ready ? find(params.purchaseToken) : null;
        if (purchase != null) {
            purchases.remove(purchase);
        }
        BillingResult result = new BillingResult(!ready ? BillingResponseCode.SERVICE_DISCONNECTED : purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        handler.post(() -> consumeListener.onConsumeResponse(result, params.purchaseToken));
    }

    private static List<Purchase> owned(String productId) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.getProducts().contains(productId)) {
                found.add(purchase);
            }
        }
        return found;
    }

    private static Purchase find(String purchaseToken) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here; in Play Billing it enables pending purchases, and build() there
         * throws when this call or the listener is missing.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }
}

// Stand-in for Play Billing's Purchase (com.android.billingclient.api): a purchase the in-process
// store in BillingClient made; it stays owned until it is consumed.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final String orderId;
    private final List<String> products;
    private final String purchaseToken;
    boolean acknowledged;

    Purchase(String orderId, List<String> products, String purchaseToken) {
        this.orderId = orderId;
        this.products = products;
        this.purchaseToken = purchaseToken;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Always PURCHASED here; Play Billing's can also report PENDING or UNSPECIFIED_STATE.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public @interface PurchaseState {
        int PURCHASED = 1;
    }
}

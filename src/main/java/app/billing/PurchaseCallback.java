/*
 * Callback contract that carries a billing result, the affected Purchase and the BillingClient
 * that produced it.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

public interface PurchaseCallback {
    void onPurchaseUpdated(BillingResult billingResult, Purchase purchase, BillingClient launcher);
}

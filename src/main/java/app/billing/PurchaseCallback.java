package app.billing;

import androidx.activity.result.d_2;

import com.android.billingclient.api.Purchase;

import billingclient.BillingResult;

/**
 * Single callback that delivers a billing result together with the purchase it concerns.
 */
public interface PurchaseCallback {
    void onPurchaseUpdated(BillingResult billingResult, Purchase purchase, d_2 launcher);
}

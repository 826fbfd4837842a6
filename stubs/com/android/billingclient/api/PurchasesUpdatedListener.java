// Stand-in for Play Billing's PurchasesUpdatedListener (com.android.billingclient.api): told how a
// billing flow ended; the list is null unless the flow ended OK.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}

// Stand-in for Play Billing's BillingResult (com.android.billingclient.api): the response code
// of a call to the in-process store in BillingClient.
package com.android.billingclient.api;

public final class BillingResult {
    /**
     * Only the code is kept; Play Billing's BillingResult also carries a debug message.
     */
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}

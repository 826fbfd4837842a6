/*
 * Holds the PurchaseDialogs instance, created at construction, that billing handlers use.
 */
package app.billing;

import app.purchase.PurchaseDialogs;

public class PurchaseManager {
    public PurchaseDialogs billingHelper;
    public PurchaseManager() {
        billingHelper = new PurchaseDialogs();
    }

}

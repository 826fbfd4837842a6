/*
 * Runnable posted to the main thread with a list of purchases. For each purchase whose first
 * product ID equals ProductIds.IDS[0], it logs that ID. If settings do not yet mark the app as
 * purchased, it also shows the already-purchased dialog. A null or empty list does nothing.
 */
package app.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import app.config.ProductIds;

import settings.AppSettings;

import java.util.List;

public class PurchaseProcessor implements Runnable {
        public final PurchaseManager manager;
        /**
         * Raw list that run casts to List<Purchase>, so any element that is not a Purchase throws
         * ClassCastException in the loop.
         */
        public final List purchases;
        public final Activity activity;

        public PurchaseProcessor(PurchaseManager manager, List purchases, Activity activity) {
            this.manager = manager;
            this.purchases = purchases;
            this.activity = activity;
        }

        @Override
        public void run() {
            if (purchases != null && !purchases.isEmpty()) {
                for (Purchase purchase : (List<Purchase>) purchases) {
                    // Only element 0 of getProducts() is compared with IDS[0].
                    if (((String) purchase.getProducts().get(0)).equals(ProductIds.IDS[0])) {
                        Log.e("ProductDetails", purchase.getProducts().get(0) + "");
                        if (!AppSettings.getInstance(activity).isPurchased()) {
                            manager.billingHelper.createAlreadyPurchasedDialog(activity).show();
                        }
                    }
                }
            }
        }
    }

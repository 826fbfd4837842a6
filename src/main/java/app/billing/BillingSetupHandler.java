/*
 * Reacts to the billing client's connection result. When the response code is 0 (the OK code), it
 * posts a query for owned in-app purchases to the main thread. It then posts each query result,
 * again on the main thread, to a PurchaseProcessor built from the shared manager and activity.
 * Disconnection is ignored.
 */
package app.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

public class BillingSetupHandler implements BillingClientStateListener {
        public final PurchaseManager manager;
        public final BillingClient launcher;
        public final Activity activity;

        public BillingSetupHandler(PurchaseManager manager, BillingClient launcher, Activity activity) {
            this.manager = manager;
            this.launcher = launcher;
            this.activity = activity;
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            // Any nonzero code skips the purchase query entirely.
            if (billingResult.getResponseCode() == 0) {
                // Query owned in-app purchases once the billing client is ready
                new Handler(Looper.getMainLooper()).post(() -> {
                    PurchasesResponseListener listener = (response, purchases) -> new Handler(Looper.getMainLooper()).post(new PurchaseProcessor(manager, purchases, activity));
                    launcher.queryPurchasesAsync("inapp", listener);
                });
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
        }
    }

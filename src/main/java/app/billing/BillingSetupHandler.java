package app.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.activity.result.d_2;

import billingsupport.BillingLogger;
import billingsupport.ImmutableLists;
import billingsupport.ListFactories;
import billingsupport.ListFactory;

import billingclient.BillingClient;
import billingclient.BillingClientStateListener;
import billingclient.BillingResult;
import billingclient.BillingResults;
import billingclient.DelayedCallback;
import billingclient.PurchasesQueryTask;
import billingclient.PurchasesResponseListener;

/**
 * After a successful setup, this queries owned in-app purchases and passes the result to
 * PurchaseProcessor on the main thread.
 */
public class BillingSetupHandler implements BillingClientStateListener {
        public final PurchaseManager manager;
        public final d_2 launcher;
        public final Activity activity;

        public BillingSetupHandler(PurchaseManager manager, d_2 launcher, Activity activity) {
            this.manager = manager;
            this.launcher = launcher;
            this.activity = activity;
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            // Only response code 0 continues to the query. Any other code does nothing.
            if (billingResult.responseCode == 0) {
                // Query owned in-app purchases once the billing client is ready
                new Handler(Looper.getMainLooper()).post(() -> {
                    // The response is posted back to the main looper so PurchaseProcessor shows
                    // its dialog on the UI thread.
                    PurchasesResponseListener listener = (response, purchases) -> new Handler(Looper.getMainLooper()).post(new PurchaseProcessor(manager, purchases, activity));
                    // This cast throws a ClassCastException unless the launcher passed in is a
                    // BillingClient.
                    BillingClient client = (BillingClient) launcher;
                    BillingResult result;
                    if (!client.isReady()) {
                        result = BillingResults.NOT_READY;
                    } else if (TextUtils.isEmpty("inapp")) {
                        BillingLogger.warn("BillingClient", "Please provide a valid product type.");
                        result = BillingResults.INVALID_PRODUCT_TYPE;
                    } else {
                        // The query times out after 30000 ms. A non-null result means the task was
                        // queued and will answer the listener itself, so nothing else is reported.
                        if (client.submit(new PurchasesQueryTask(client, "inapp", listener), 30000L, new DelayedCallback(listener, 0), client.getHandler()) != null) {
                            return;
                        }
                        result = client.getStateResult();
                    }
                    ListFactory factory = ListFactories.DEFAULT;
                    // Each fallback path reports its result with an empty list, and
                    // PurchaseProcessor does nothing with an empty list.
                    listener.onQueryPurchasesResponse(result, ImmutableLists.EMPTY);
                });
            }
        }

        /**
         * A disconnect is not retried here.
         */
        @Override
        public void onBillingServiceDisconnected() {
        }
    }

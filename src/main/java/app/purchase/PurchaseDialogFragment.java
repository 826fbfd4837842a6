/*
 * Shows in-app product choices, starts a Google Play purchase for the selected one and hands the
 * outcome to a PurchaseCallback. onCreateView builds a BillingClient with this fragment as its
 * purchase listener and starts the connection. On success it enables the purchase button and
 * queries the first configured product to fill the spinner with prices and descriptionView with
 * descriptions. A purchase click, honoured only while billingReady, sets purchasePending, queries
 * the selected product's details again and launches the billing flow. Play reports back through
 * onPurchasesUpdated, which forwards the result once and closes the dialog; every billing callback
 * posts its work to the main looper before touching views or shared lists.
 */
package app.purchase;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.jaltanor.battery100alarm.R;

import app.billing.PurchaseCallback;
import app.config.ProductIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PurchaseDialogFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, PurchasesUpdatedListener {

    /**
     * Receives each purchase result; if it is null, results are dropped but the dialog still
     * closes.
     */
    public PurchaseCallback purchaseCallback;

    public Button purchaseButton;
    public Spinner productSpinner;
    public TextView descriptionView;
    public ProgressBar progressBar;
    /**
     * The BillingClient created in onCreateView; it is also handed to the callback together with
     * each result.
     */
    public BillingClient billingLauncher;
    /**
     * Despite the name, it holds the formatted prices that the spinner displays; its positions
     * line up with productDescriptions.
     */
    public ArrayList<String> productIds;
    public ArrayList<String> productDescriptions;
    /**
     * The spinner position of the chosen product, used directly as an index into ProductIds.IDS
     * when a purchase starts.
     */
    public int selectedIndex = 0;
    /**
     * True only between a successful setup and a disconnect or failed setup; purchase clicks are
     * ignored while it is false.
     */
    public boolean billingReady;
    /**
     * Set by a purchase click and cleared by the first onPurchasesUpdated, so updates that arrive
     * without a click in this dialog are ignored.
     */
    public boolean purchasePending;

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // The flag is cleared right after posting, not inside the runnable, so a second update
        // that arrives before the post runs is already ignored.
        if (purchasePending){
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A non-empty list forwards every non-null purchase separately. A null or
                    // empty list, as Play sends on cancel or error, forwards the BillingResult
                    // with a null purchase so the callback still learns the outcome.
                    if(list != null && !list.isEmpty()) {
                        for (Purchase purchase : list) {
                            if(purchase != null) {
                                if (purchaseCallback != null) {
                                    purchaseCallback.onPurchaseUpdated(billingResult, purchase, billingLauncher);
                                }
                                dismiss();
                            }
                        }
                    } else {
                        if (purchaseCallback != null) {
                            purchaseCallback.onPurchaseUpdated(billingResult, null, billingLauncher);
                        }
                        dismiss();
                    }
                }
            });
            purchasePending = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.but_purchase:
                // Without a ready connection the click does nothing; billingReady is set only from
                // the setup callback.
                if (billingReady) {
                    purchasePending = true;
                    QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                    productBuilder.setProductId(ProductIds.IDS[selectedIndex]);
                    // "inapp" is the Play Billing type for one-time products, matching the
                    // one-time offer details read below.
                    productBuilder.setProductType("inapp");
                    QueryProductDetailsParams.Product product = productBuilder.build();
                    QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
                    paramsBuilder.setProductList(List.of(new QueryProductDetailsParams.Product[]{product, product}));
                    QueryProductDetailsParams queryProductDetailsParams = paramsBuilder.build();
                    billingLauncher.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult,
                                      List<ProductDetails> list) {
                            // The details are handled on the main looper because launchBillingFlow
                            // is called there with the hosting activity.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Any failure here, such as an empty details list or a product
                                    // without a one-time offer, is only logged. purchasePending
                                    // then stays set and the dialog stays open.
                                    try {
                                        BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams.newBuilder();
                                        BillingFlowParams.ProductDetailsParams[] productDetailsParams = new BillingFlowParams.ProductDetailsParams[1];
                                        BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
                                        // Only the first details entry is used, so the flow buys
                                        // exactly one product.
                                        ProductDetails productDetails = list.get(0);
                                        productDetailsParamsBuilder.setProductDetails(productDetails);
                                        if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                                            // The one-time offer's token identifies what is
                                            // bought; it is set only when such an offer exists.
                                            productDetailsParamsBuilder.setOfferToken(productDetails.getOneTimePurchaseOfferDetails().getOfferToken());
                                        }
                                        Objects.requireNonNull(productDetails,
                                                "ProductDetails is required for constructing ProductDetailsParams.");
                                        Objects.requireNonNull(productDetails.getOneTimePurchaseOfferDetails().getOfferToken(),
                                                "offerToken is required for constructing ProductDetailsParams.");
                                        productDetailsParams[0] = productDetailsParamsBuilder.build();
                                        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = List.of(productDetailsParams);
                                        billingFlowParamsBuilder.setProductDetailsParamsList(productDetailsParamsList);
                                        BillingFlowParams billingFlowParams = billingFlowParamsBuilder.build();

                                        // Launch the billing flow
                                        billingLauncher.launchBillingFlow(getActivity(), billingFlowParams);
                                    } catch (Exception e) {
                                        Log.e("onProductDetails", "" + e);
                                    }
                                }
                            });
                        }
                    });
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.dialog_purchase, container, false);
        // The title bar is removed before the view is returned, because a window feature must be
        // requested before content is added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        progressBar = (ProgressBar) v.findViewById(R.id.progress);
        purchaseButton = (Button) v.findViewById(R.id.but_purchase);
        productSpinner = (Spinner) v.findViewById(R.id.spin_purchase_values);
        descriptionView = (TextView) v.findViewById(R.id.purchase_id_description);

        purchaseButton.setOnClickListener(this);
        productSpinner.setOnItemSelectedListener(this);

        // BillingClient needs a context, so without an attached activity view creation fails at
        // once.
        Activity activity = getActivity();
        if (activity == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }


        // This fragment is the PurchasesUpdatedListener, so purchase results come back to
        // onPurchasesUpdated; enablePendingPurchases lets Play report purchases that complete
        // later.
        BillingClient billingClient = BillingClient.newBuilder(activity)
                .setListener(this)   // listener
                .enablePendingPurchases()
                .build();
        billingLauncher = billingClient;

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Response code 0 is BillingResponseCode.OK; any other code takes the unavailable
                // branch below.
                if (billingResult.getResponseCode() == 0) {
                    // The BillingClient is ready.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Both lists come into existence only here, after a successful
                                // setup.
                                billingReady = true;
                                productIds = new ArrayList<>();
                                productDescriptions = new ArrayList<>();
                                purchaseButton.setEnabled(true);
                                QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                                // Only the first configured product is queried, so the spinner
                                // normally shows one entry and selectedIndex stays 0.
                                productBuilder.setProductId(ProductIds.IDS[0]);
                                productBuilder.setProductType("inapp");
                                QueryProductDetailsParams.Product product = productBuilder.build();
                                QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
                                paramsBuilder.setProductList(List.of(new QueryProductDetailsParams.Product[]{product}));
                                QueryProductDetailsParams queryProductDetailsParams = paramsBuilder.build();
                                billingLauncher.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                                    @Override
                                    public void onProductDetailsResponse(BillingResult productBillingResult,
                                                  final List<ProductDetails> productDetailsList) {
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // For each returned product, the price goes into
                                                    // productIds and the description into
                                                    // productDescriptions at the same position, which
                                                    // onItemSelected relies on.
                                                    for (ProductDetails productDetails : productDetailsList) {
                                                        productIds.add(productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                                        productDescriptions.add(productDetails.getDescription());
                                                    }
                                                    ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.spiner_item_list, R.id.text1, productIds);
                                                    productSpinner.setAdapter(adapter);
                                                    // Selecting position 0 makes the spinner report it
                                                    // through onItemSelected, which fills
                                                    // descriptionView and selectedIndex before the user
                                                    // chooses.
                                                    productSpinner.setSelection(0, true);
                                                    // The progress bar is hidden only after the products
                                                    // load; if loading fails it keeps showing.
                                                    progressBar.setVisibility(View.GONE);
                                                } catch (Exception e) {
                                                    Log.e("BillingClient", e + "work...");
                                                }
                                            }
                                        });

                                    }
                                });
                            } catch (Exception e) {
                                Log.e("BillingClient", e + "work...");
                            }
                        }
                    });
                } else {
                    // Handle any other error codes.
                    Handler handler = new Handler(Looper.getMainLooper());
                    // A failed setup shows the unavailable text and keeps purchases blocked.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                descriptionView.setText(getResources().getString(R.string.billing_service_unavailable));
                                billingReady = false;
                                purchaseButton.setEnabled(false);
                            } catch (Exception e) {
                                Log.e("BillingClient", e + "work...");
                            }
                        }
                    });


                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection disables purchasing. Nothing here reconnects, so the button
                // stays off until the view is created again.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            descriptionView.setText(getResources().getString(R.string.billing_service_unavailable));
                            billingReady = false;
                            purchaseButton.setEnabled(false);
                        } catch (Exception e) {
                            Log.e("BillingClient", e + "work...");
                        }
                    }
                });
            }
        });


        return v;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes the description list, which was filled in the same order as the
        // spinner's price list.
        descriptionView.setText(productDescriptions.get(i));
        selectedIndex = i;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

}

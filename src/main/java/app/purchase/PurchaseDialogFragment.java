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

import com.android.billingclient.api.Purchase;
import com.jaltanor.battery100alarm.R;

import app.billing.PurchaseCallback;
import app.config.ProductIds;

import f6.b0_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import z1.c_2;
import z1.d_2;
import z1.e_2;
import z1.f_2;
import z1.i_2;
import z1.j_2;
import z1.l_2;
import z1.m_2;

public class PurchaseDialogFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, l_2 {

    public PurchaseCallback purchaseCallback;

    public Button purchaseButton;
    public Spinner productSpinner;
    public TextView descriptionView;
    public ProgressBar progressBar;
    public androidx.activity.result.d_2 billingLauncher;
    public ArrayList<String> productIds;
    public ArrayList<String> productDescriptions;
    public int selectedIndex = 0;
    public boolean billingReady;
    public boolean purchasePending;

    @Override
    public void a(f_2 billingResult, List<Purchase> list) {
        if (purchasePending){
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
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
                if (billingReady) {
                    purchasePending = true;
                    m_2.b_2.a_2 productBuilder = new m_2.b_2.a_2();
                    productBuilder.a = ProductIds.IDS[selectedIndex];
                    productBuilder.b = "inapp";
                    m_2.b_2 product = productBuilder.a();
                    m_2.a_2 paramsBuilder = new m_2.a_2();
                    paramsBuilder.a(b0_2.f(new m_2.b_2[]{product, product}));
                    m_2 queryProductDetailsParams = new m_2(paramsBuilder);
                    billingLauncher.d(queryProductDetailsParams, new j_2() {
                        @Override
                        public void a(f_2 billingResult,
                                      List<i_2> list) {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        e_2.a_2 billingFlowParamsBuilder = new e_2.a_2();
                                        e_2.b_2[] productDetailsParams = new e_2.b_2[1];
                                        e_2.b_2.a_2 productDetailsParamsBuilder = new e_2.b_2.a_2();
                                        i_2 productDetails = list.get(0);
                                        productDetailsParamsBuilder.a = productDetails;
                                        if (productDetails.a() != null) {
                                            productDetailsParamsBuilder.b = productDetails.a().b;
                                        }
                                        Objects.requireNonNull(productDetailsParamsBuilder.a,
                                                "ProductDetails is required for constructing ProductDetailsParams.");
                                        Objects.requireNonNull(productDetailsParamsBuilder.b,
                                                "offerToken is required for constructing ProductDetailsParams.");
                                        productDetailsParams[0] = new e_2.b_2(productDetailsParamsBuilder);
                                        b0_2 productDetailsParamsList = b0_2.f(productDetailsParams);
                                        billingFlowParamsBuilder.a = new ArrayList<>(productDetailsParamsList);
                                        e_2 billingFlowParams = billingFlowParamsBuilder.a();

                                        // Launch the billing flow
                                        billingLauncher.c(getActivity(), billingFlowParams);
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
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        progressBar = (ProgressBar) v.findViewById(R.id.progress);
        purchaseButton = (Button) v.findViewById(R.id.but_purchase);
        productSpinner = (Spinner) v.findViewById(R.id.spin_purchase_values);
        descriptionView = (TextView) v.findViewById(R.id.purchase_id_description);

        purchaseButton.setOnClickListener(this);
        productSpinner.setOnItemSelectedListener(this);

        Activity activity = getActivity();
        if (activity == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }


        c_2 billingClient = new c_2(
                true,
                activity,
                this   // listener
        );
        billingLauncher = billingClient;

        billingClient.g(new d_2() {
            @Override
            public void a(f_2 billingResult) {
                if (billingResult.a == 0) {
                    // The BillingClient is ready.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                billingReady = true;
                                productIds = new ArrayList<>();
                                productDescriptions = new ArrayList<>();
                                purchaseButton.setEnabled(true);
                                m_2.b_2.a_2 productBuilder = new m_2.b_2.a_2();
                                productBuilder.a = ProductIds.IDS[0];
                                productBuilder.b = "inapp";
                                m_2.b_2 product = productBuilder.a();
                                m_2.a_2 paramsBuilder = new m_2.a_2();
                                paramsBuilder.a(b0_2.f(new m_2.b_2[]{product}));
                                m_2 queryProductDetailsParams = new m_2(paramsBuilder);
                                billingLauncher.d(queryProductDetailsParams, new j_2() {
                                    @Override
                                    public void a(f_2 productBillingResult,
                                                  final List<i_2> productDetailsList) {
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    for (i_2 productDetails : productDetailsList) {
                                                        productIds.add(productDetails.a().a);
                                                        productDescriptions.add(productDetails.f);
                                                    }
                                                    ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.spiner_item_list, R.id.text1, productIds);
                                                    productSpinner.setAdapter(adapter);
                                                    productSpinner.setSelection(0, true);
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
            public void b() {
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
        descriptionView.setText(productDescriptions.get(i));
        selectedIndex = i;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

}

/*
 * Base for screens that sell in-app products through the billing library. Every onStart builds a
 * fresh BillingClient, stores it in a static field shared by all instances and connects it. It
 * then queries details for the subclass's getProductList, stores them in productDetailsList and
 * calls didFinishLoadingProducts. The host activity's loading indicator shows while connecting and
 * during a purchase flow. It hides when products arrive, when the connection drops, or when any
 * purchase update comes in. Completed purchases activate the matching product and are acknowledged
 * if they are not yet.
 */
package br.com.belvizo.balboa.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import br.com.belvizo.balboa.activities.ZUActivity;
import br.com.belvizo.balboa.models.managers.ZUProductManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.List;

public abstract class ZUBillingFragment extends Fragment {
    public ZUActivity mActivity;
    public static BillingClient billingClient;
    public List<ProductDetails> productDetailsList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached because later callbacks use it for loading and closing; the host activity must be
        // a ZUActivity or this cast throws.
        mActivity = (ZUActivity) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();

        startBilling();
    }

    public void startBilling() {
        mActivity.showLoading();
        // Replaces any previous client, so the static field holds the one from the most recently
        // started fragment.
        billingClient = BillingClient.newBuilder(getContext())
                .setListener(purchasesUpdatedListener)
                .build();

        BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Products load only after a successful setup; the loading indicator is hidden
                // inside the load callback, after productDetailsList has been set.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    loadProducts(getProductList(), () -> {
                        mActivity.hideLoading();
                        didFinishLoadingProducts();
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                mActivity.hideLoading();
                // A lost connection closes the fragments rather than reconnecting.
                mActivity.closeFragments();
            }
        };

        billingClient.startConnection(billingClientStateListener);
    }

    public abstract List<QueryProductDetailsParams.Product> getProductList();

    protected abstract void didFinishLoadingProducts();

    private PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {

        // The purchase list is null when the flow is cancelled or fails
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
        // Runs for every update, including a cancelled or failed flow, which ends the loading
        // shown by buyProduct.
        mActivity.hideLoading();
    };

    private void handlePurchase(Purchase purchase) {
        // Only PURCHASED counts; a pending purchase leaves the product locked and unacknowledged.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Just the first product ID of the purchase is activated.
            ZUProductManager.getInstance().activateProductWithID(purchase.getProducts().get(0), true);
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }
    }

    protected void buyProduct(List<BillingFlowParams.ProductDetailsParams> productDetailsParams) {
        mActivity.showLoading();
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParams)
                .build();

        billingClient.launchBillingFlow(mActivity, billingFlowParams);
    }


    private AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = billingResult -> {
    };

    protected void loadProducts(List<QueryProductDetailsParams.Product> list, Runnable callback) {

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(list)
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, productList) -> {
                    // Stored whatever the result code, replacing earlier details; subclasses read
                    // this list once the callback runs.
                    productDetailsList = productList;
                    callback.run();
                }
        );

    }
}

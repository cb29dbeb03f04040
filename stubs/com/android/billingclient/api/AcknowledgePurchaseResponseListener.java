package com.android.billingclient.api;

/**
 * Stand-in for the store's billing library: result of acknowledging a purchase.
 */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}

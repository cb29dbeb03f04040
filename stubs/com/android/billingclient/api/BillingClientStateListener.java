package com.android.billingclient.api;

/**
 * Stand-in for the store's billing library: connection callbacks.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}

package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the store's billing library: result of a purchase flow (null purchases when it is
 * cancelled).
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}

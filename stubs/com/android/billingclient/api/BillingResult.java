package com.android.billingclient.api;

/**
 * Stand-in for the store's billing library: the response code of a call.
 */
public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}

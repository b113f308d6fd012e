package com.android.billingclient.api;

/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which talks only to the
 * Play Store's billing service that can't be had here. It holds only the members the app calls.
 */
public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}

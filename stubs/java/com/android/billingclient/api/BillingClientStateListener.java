package com.android.billingclient.api;

/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which talks only to the
 * Play Store's billing service that can't be had here. It holds only the members the app calls.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}

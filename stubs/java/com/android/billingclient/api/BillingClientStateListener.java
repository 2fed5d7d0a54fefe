// Stand-in for Google Play Billing's BillingClientStateListener: told how a connection attempt
// started by BillingClient.startConnection ended.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}

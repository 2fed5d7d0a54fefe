package com.android.billingclient.api;

/** Test double: a billing client whose connection attempt throws. */
public class ThrowingBillingClient extends BillingClient {
    @Override
    public void startConnection(BillingClientStateListener listener) {
        throw new IllegalStateException("Billing service died");
    }
}

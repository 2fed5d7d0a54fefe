// Stand-in for Google Play Billing's PurchasesUpdatedListener: receives purchase updates. The
// stand-in starts no purchase flow, so BillingClient requires one but never calls it.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}

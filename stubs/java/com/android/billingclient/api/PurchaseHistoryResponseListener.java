// Stand-in for Google Play Billing's PurchaseHistoryResponseListener: receives the answer of
// BillingClient.queryPurchaseHistoryAsync (the list is null when the query failed).
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(
            BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecords);
}

// Stand-in for Google Play Billing's PurchaseHistoryRecord: the most recent purchase of a product,
// read from the purchase JSON and its signature (no order id or purchase state in a record).
package com.android.billingclient.api;

import org.json.JSONException;

import java.util.List;

public class PurchaseHistoryRecord {
    private final Purchase purchase;

    public PurchaseHistoryRecord(String jsonPurchaseInfo, String signature) throws JSONException {
        this.purchase = new Purchase(jsonPurchaseInfo, signature);
    }

    public String getOriginalJson() {
        return purchase.getOriginalJson();
    }

    public List<String> getProducts() {
        return purchase.getProducts();
    }

    public long getPurchaseTime() {
        return purchase.getPurchaseTime();
    }

    public String getPurchaseToken() {
        return purchase.getPurchaseToken();
    }

    public int getQuantity() {
        return purchase.getQuantity();
    }

    public String getSignature() {
        return purchase.getSignature();
    }

    public String getDeveloperPayload() {
        return purchase.getDeveloperPayload();
    }
}

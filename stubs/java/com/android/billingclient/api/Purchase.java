// Stand-in for Google Play Billing's Purchase: one owned purchase, read from the purchase JSON
// that Google Play signs, plus its signature.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    // purchaseState values in the purchase JSON, and what getPurchaseState answers for them.
    private static final int JSON_STATE_PURCHASED = 0;
    private static final int JSON_STATE_PENDING = 4;
    private static final int STATE_UNSPECIFIED = 0;
    private static final int STATE_PURCHASED = 1;
    private static final int STATE_PENDING = 2;

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOrderId() {
        String orderId = json.optString("orderId");
        return orderId.isEmpty() ? null : orderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    /** Product ids from "productIds" when present, else the single "productId". */
    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                products.add(ids.optString(i));
            }
        } else if (json.has("productId")) {
            products.add(json.optString("productId"));
        }
        return products;
    }

    public int getPurchaseState() {
        switch (json.optInt("purchaseState", JSON_STATE_PURCHASED)) {
            case JSON_STATE_PURCHASED:
                return STATE_PURCHASED;
            case JSON_STATE_PENDING:
                return STATE_PENDING;
            // Unknown states give UNSPECIFIED here, while the library answers PURCHASED for any
            // state but pending.
            default:
                return STATE_UNSPECIFIED;
        }
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public String getPurchaseToken() {
        // Reads purchaseToken only, while the library first tries a token key.
        return json.optString("purchaseToken");
    }

    public int getQuantity() {
        return json.optInt("quantity", 1);
    }

    public String getSignature() {
        return signature;
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }
}

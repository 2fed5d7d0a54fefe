// Stand-in for Google Play Billing's BillingClient: a client of an in-process store that plays
// Google Play. The store is per process and starts empty (an unpaid user); only tests add to it.
// Every callback runs synchronously on the calling thread.
package com.android.billingclient.api;

import android.content.Context;

import org.json.JSONException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BillingClient {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponseCode {
        int OK = 0;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_NOT_OWNED = 8;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ProductType {
        String INAPP = "inapp";
    }

    // The store, shared by every client of this process: owned purchases and purchase history,
    // each keyed by product type, and the code the next connection attempt answers.
    private static final Object STORE_LOCK = new Object();
    private static final Map<String, List<Purchase>> OWNED = new HashMap<>();
    private static final Map<String, List<PurchaseHistoryRecord>> HISTORY = new HashMap<>();
    private static int setupResponseCode = BillingResponseCode.OK;

    private volatile int connectionState = ConnectionState.DISCONNECTED;

    BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void startConnection(BillingClientStateListener listener) {
        if (connectionState == ConnectionState.CONNECTED) {
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            return;
        }
        connectionState = ConnectionState.CONNECTING;
        int code;
        synchronized (STORE_LOCK) {
            code = setupResponseCode;
        }
        connectionState = code == BillingResponseCode.OK
                ? ConnectionState.CONNECTED
                : ConnectionState.DISCONNECTED;
        String message = code == BillingResponseCode.OK ? "" : "Billing setup failed.";
        listener.onBillingSetupFinished(result(code, message));
    }

    public void queryPurchasesAsync(
            QueryPurchasesParams params, PurchasesResponseListener listener) {
        if (connectionState != ConnectionState.CONNECTED) {
            listener.onQueryPurchasesResponse(notConnected(), new ArrayList<>());
            return;
        }
        List<Purchase> purchases;
        synchronized (STORE_LOCK) {
            purchases = copyOf(OWNED.get(params.getProductType()));
        }
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases);
    }

    public void queryPurchaseHistoryAsync(
            QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) {
        if (connectionState != ConnectionState.CONNECTED) {
            listener.onPurchaseHistoryResponse(notConnected(), null);
            return;
        }
        List<PurchaseHistoryRecord> records;
        synchronized (STORE_LOCK) {
            records = copyOf(HISTORY.get(params.getProductType()));
        }
        listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), records);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        if (connectionState != ConnectionState.CONNECTED) {
            listener.onConsumeResponse(notConnected(), token);
            return;
        }
        boolean removed = false;
        synchronized (STORE_LOCK) {
            for (List<Purchase> purchases : OWNED.values()) {
                Iterator<Purchase> it = purchases.iterator();
                while (it.hasNext()) {
                    if (it.next().getPurchaseToken().equals(token)) {
                        it.remove();
                        removed = true;
                    }
                }
            }
        }
        BillingResult answer = removed
                ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED,
                        "Item not owned: no owned purchase has this token.");
        listener.onConsumeResponse(answer, token);
    }

    /** Test only: the store now owns this purchase, and its history holds a record of it. */
    public static void addPurchaseForTest(String productType, Purchase purchase) {
        PurchaseHistoryRecord record;
        try {
            record = new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature());
        } catch (JSONException e) {
            throw new IllegalArgumentException("Purchase JSON cannot be read", e);
        }
        synchronized (STORE_LOCK) {
            listFor(OWNED, productType).add(purchase);
            listFor(HISTORY, productType).add(record);
        }
    }

    /** Test only: the response code that following connection attempts answer (OK by default). */
    public static void setSetupResponseCodeForTest(int code) {
        synchronized (STORE_LOCK) {
            setupResponseCode = code;
        }
    }

    /** Test only: empties the store and makes connection attempts answer OK again. */
    public static void resetForTest() {
        synchronized (STORE_LOCK) {
            OWNED.clear();
            HISTORY.clear();
            setupResponseCode = BillingResponseCode.OK;
        }
    }

    private static <T> List<T> listFor(Map<String, List<T>> map, String productType) {
        List<T> list = map.get(productType);
        if (list == null) {
            list = new ArrayList<>();
            map.put(productType, list);
        }
        return list;
    }

    private static <T> List<T> copyOf(List<T> list) {
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    private static BillingResult notConnected() {
        // Calls made before a connection answer SERVICE_UNAVAILABLE here, unlike the library,
        // which answers SERVICE_DISCONNECTED (-1).
        return result(BillingResponseCode.SERVICE_UNAVAILABLE, "Billing client is not connected.");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static final class Builder {
        private Builder() {
        }

        /**
         * The listener is dropped here, while the library keeps it to report purchase updates.
         */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * This builds without a listener or enablePendingPurchases, unlike the library, whose
         * build throws IllegalArgumentException when either is missing.
         */
        public BillingClient build() {
            // No purchase flow runs here, so the updates listener is never called.
            return new BillingClient();
        }
    }
}

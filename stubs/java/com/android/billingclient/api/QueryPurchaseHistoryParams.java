// Stand-in for Google Play Billing's QueryPurchaseHistoryParams: the product type
// (BillingClient.ProductType) that BillingClient.queryPurchaseHistoryAsync asks about.
package com.android.billingclient.api;

public final class QueryPurchaseHistoryParams {
    private final String productType;

    private QueryPurchaseHistoryParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    String getProductType() {
        return productType;
    }

    public static final class Builder {
        private String productType;

        private Builder() {
        }

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryPurchaseHistoryParams build() {
            // Builds with a null type, while the library throws when none is set.
            return new QueryPurchaseHistoryParams(productType);
        }
    }
}

// Stand-in for Google Play Billing's ConsumeResult: what the consumePurchase suspend extension
// answers, the billing result and the purchase token it was about.
package com.android.billingclient.api

data class ConsumeResult(val billingResult: BillingResult, val purchaseToken: String?)

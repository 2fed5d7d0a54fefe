// Stand-in for Google Play Billing's Kotlin extensions: consumePurchase suspends until
// BillingClient.consumeAsync answers, and returns that answer as a ConsumeResult.
package com.android.billingclient.api

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun BillingClient.consumePurchase(params: ConsumeParams): ConsumeResult =
    suspendCancellableCoroutine { continuation ->
        consumeAsync(params) { billingResult, purchaseToken ->
            if (continuation.isActive) {
                continuation.resume(ConsumeResult(billingResult, purchaseToken))
            }
        }
    }

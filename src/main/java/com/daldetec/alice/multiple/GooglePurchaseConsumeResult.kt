/*
 * Holds the outcome of consuming a purchase: its token, a numeric response code and a message, all
 * optional.
 */
package com.daldetec.alice.multiple

import com.daldetec.alice.core.platform.BaseBean

data class GooglePurchaseConsumeResult(
    /**
     * Token 信息
     */
    val purchaseToken: String? = null,

    /**
     * 参见BillingClient.BillingResponseCode
     */
    val responseCode: Int? = null,

    val responseMessage: String? = null
) : BaseBean

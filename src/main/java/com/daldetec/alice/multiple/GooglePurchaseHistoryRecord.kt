/*
 * Carries one purchase history entry; every field is nullable and defaults to null, so a record
 * can be built from partial data.
 */
package com.daldetec.alice.multiple

import com.daldetec.alice.core.platform.BaseBean

data class GooglePurchaseHistoryRecord(
    //与购买关联的“令牌”
    val purchaseToken: String? = null,
    val quantity: Int? = null,
    val purchaseTime: Long? = null,
    val signature: String? = null,
    val products: List<String>? = null,
    val developerPayload: String? = null,
    val originJson: String? = null,
    val purchaseState: Int? = null,
    val orderId: String? = null

) : BaseBean

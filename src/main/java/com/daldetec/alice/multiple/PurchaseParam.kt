/*
 * Wraps one purchase token, which must not be null, unlike the other beans' fields.
 */
package com.daldetec.alice.multiple

import com.daldetec.alice.core.platform.BaseBean

data class PurchaseParam(val token: String) : BaseBean

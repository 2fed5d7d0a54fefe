/*
 * Network error record combining a code, an optional message and its throwable.
 */
package com.daldetec.alice.pages.network

import androidx.annotation.Keep

@Keep
data class LitNetError(val code: Int, val message: String?, val throwable: Throwable)

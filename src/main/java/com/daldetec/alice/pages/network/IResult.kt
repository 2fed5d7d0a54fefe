/*
 * Generic envelope holding an integer code, a message and an optional payload.
 */
package com.daldetec.alice.pages.network

import androidx.annotation.Keep

@Keep
data class IResult<T>(val code: Int, var message: String?, var data: T?)

/*
 * Runtime exception carrying a numeric error code and optional response text.
 */
package com.daldetec.alice.pages.network

import androidx.annotation.Keep

@Keep
class ApiException @JvmOverloads constructor(val errorCode: Int, message: String?, val response: String? = null) :
    RuntimeException(message)

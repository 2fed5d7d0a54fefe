/*
 * Generic result envelope for bridge calls: success() sets code 0 and the payload, error() sets a
 * failure code and message with no data.
 */
package com.daldetec.alice.multiple

data class AliceBridgeResponse<T>(
    val code: Int,
    val message: String? = null,
    val data: T? = null
) {
    companion object {
        fun <T> success(data: T? = null): AliceBridgeResponse<T?> {
            return AliceBridgeResponse(AliceBridgeResponseErrorCode.SUCCESS, null, data)
        }

        fun error(code: Int, message: String? = null): AliceBridgeResponse<Any?> {
            return AliceBridgeResponse(code, message)
        }
    }
}

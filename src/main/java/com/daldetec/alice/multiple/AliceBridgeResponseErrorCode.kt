package com.daldetec.alice.multiple

/**
 * Values for AliceBridgeResponse.code. 0 is success, 1xxxx are SDK-side and 2xxxx come from
 * Google.
 */
object AliceBridgeResponseErrorCode {

    const val SUCCESS = 0

    const val GOOGLE_SDK_FAILED = 20001 // 谷歌 SDK 内部错误
    const val INTERNAL_ERROR = 10001 // sdk 内部错误
    const val TIMEOUT = 10000 //  超时
}

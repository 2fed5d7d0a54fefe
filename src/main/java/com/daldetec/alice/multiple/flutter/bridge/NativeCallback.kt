/*
 * Adapts Flutter's MethodChannel.Result to three on-callbacks. success, error and notImplemented
 * each forward their arguments unchanged, so an implementer writes only the on-methods.
 */
package com.daldetec.alice.multiple.flutter.bridge

import io.flutter.plugin.common.MethodChannel

/**
 * A channel result whose answers reach onSuccess, onError and onNotImplemented.
 */
interface NativeCallback : MethodChannel.Result {
    fun onSuccess(result: Any?)

    fun onError(errorCode: String, errorMessage: String?, errorDetails: Any?)

    fun onNotImplemented()

    override fun success(result: Any?) = onSuccess(result)

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
        onError(errorCode, errorMessage, errorDetails)

    override fun notImplemented() = onNotImplemented()
}

/*
 * Base for engine-side Flutter channel endpoints: incoming calls go to FlutterBridgeManager with
 * this engine as the delegate, and outgoing calls go through methodChannel once a subclass sets
 * it.
 */
package com.daldetec.alice.multiple.flutter.engine

import com.daldetec.alice.multiple.flutter.bridge.FlutterBridgeManager
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import app.util.JsonHelper

abstract class BaseEngine : MethodChannel.MethodCallHandler, EngineDelegate {

    companion object {
        const val TAG = "Flutter-BaseEngine"
    }

    var methodChannel: MethodChannel? = null // 引擎绑定通道

    /**
     * Fire-and-forget form that passes a null result, so any reply from Dart is dropped.
     */
    override fun native2Flutter(method: String, args: String?) {
        native2Flutter(method, args, null)
    }

    override fun native2Flutter(method: String, args: String?, result: MethodChannel.Result?) {
        // Does nothing while methodChannel is still null.
        methodChannel?.invokeMethod(method, args, result)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        FlutterBridgeManager.handle(this, call, result)
    }

    /**
     * Replies with the JSON of a map holding success "0" and the given data.
     */
    override fun jsonResp(result: MethodChannel.Result, data: Any?) {
        result.success(JsonHelper.toJson(mapOf("success" to "0", "data" to data)))
    }

}

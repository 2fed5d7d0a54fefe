package com.daldetec.alice.multiple.flutter.bridge

import com.daldetec.alice.multiple.flutter.engine.EngineDelegate
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Bridge methods are marked with FlutterInterface and take at most one parameter.
 */
interface IFlutterBridge {

    /**
     * Return true to skip reflective dispatch and route the call to onManualHandleMethodCall
     * instead.
     */
    fun shouldInterceptMethodCall(call: MethodCall): Boolean = false

    /**
     * When interception is enabled, the reply must be sent through result here.
     */
    fun onManualHandleMethodCall(
        delegate: EngineDelegate?,
        call: MethodCall,
        result: MethodChannel.Result
    ) {
    }
}

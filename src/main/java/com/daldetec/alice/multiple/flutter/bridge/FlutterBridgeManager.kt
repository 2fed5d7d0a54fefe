/*
 * Sends Flutter method calls to the one registered IFlutterBridge. On the first call it finds the
 * bridge's FlutterInterface methods by reflection and stores them by name. If the bridge
 * intercepts a call, it handles that call itself. Otherwise the named method is invoked with no
 * argument or with the arguments as one string, and the result is replied as a String or as
 * "success".
 */
package com.daldetec.alice.multiple.flutter.bridge

import com.daldetec.alice.multiple.flutter.engine.EngineDelegate
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap

object FlutterBridgeManager {

    const val TAG: String = "FlutterBridgeManager"

    /**
     * Keyed by plain method name, so associateBy keeps only the last of several same-named
     * methods.
     */
    private var cache: ConcurrentHashMap<String, Method> = ConcurrentHashMap<String, Method>()

    private var flutterBridge: IFlutterBridge? = null

    fun log(info: String) {
    }

    fun register(bridge: IFlutterBridge) {
          flutterBridge = bridge
    }

    /**
     * bridge handle
     */
    fun handle(
        delegate: EngineDelegate?,
        call: MethodCall,
        result: MethodChannel.Result
    ) {
        val bridge =  flutterBridge
        if (bridge != null) {
            // Filled only while empty, so reflection runs once.
            if (cache.isEmpty()) {
                cache.putAll(
                    bridge::class.java.declaredMethods
                        .filter {
                            // parameterAnnotations has one entry per parameter, so this keeps
                            // methods with zero or one parameter.
                            it.isAnnotationPresent(FlutterInterface::class.java)
                                    && it.parameterAnnotations.size <= 1
                        }
                        .associateBy {
                            it.name
                        }
                )
            }
            if (bridge.shouldInterceptMethodCall(call)) {
                // Bridge handle. If you need to intercept the method processing,
                // you can do it here
                bridge.onManualHandleMethodCall(delegate, call, result)
            } else {
                val method = cache[call.method]
                if (method != null) {
                    val arguments = call.arguments
                    val data = if (arguments == null) {
                        method.invoke(bridge)
                    } else {
                        // Any argument type is flattened with toString, so a map arrives as its
                        // text form.
                        method.invoke(bridge, arguments.toString())
                    }
                    // A non-String return, such as Unit or null, is answered with "success".
                    if (data is String) {
                        result.success(data)
                        log("${call.method}, ${method.returnType}, params: ${call.arguments}, data: $data")
                    } else {
                        log("${call.method}, ${method.returnType}, params: ${call.arguments}")
                        result.success("success")
                    }
                } else {
                    log("bridge: '${call.method}' is undefine method. ")
                    result.notImplemented()
                }

            }
        } else {
            // With no bridge registered, every call is answered as not implemented.
            result.notImplemented()
        }
    }


}

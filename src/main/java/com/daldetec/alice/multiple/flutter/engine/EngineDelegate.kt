/*
 * Operations a bridge handler can call on an engine: send calls to Dart, reply in JSON, and
 * onNext.
 */
package com.daldetec.alice.multiple.flutter.engine

import io.flutter.plugin.common.MethodChannel

interface EngineDelegate {

    fun native2Flutter(method: String, args: String?)
    fun native2Flutter(method: String, args: String?, result: MethodChannel.Result?)

    fun jsonResp(result: MethodChannel.Result, data: Any?)

    fun onNext()
}

/*
 * Starts one Flutter engine from the shared FlutterHelper.engineGroup and opens the MAIN method
 * channel on it. attach makes this object the channel's handler, and detach clears the handler and
 * destroys the engine.
 */
package com.daldetec.alice.multiple.flutter

import android.app.Activity
import com.daldetec.alice.multiple.flutter.engine.BaseEngine
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel

class EngineBindings constructor(
    activity: Activity,
    entrypoint: String = "main",
    route: String? = null,
) : BaseEngine() {

    /**
     * The !! throws if FlutterHelper.initWithGroupEngines has not run before construction; a null
     * route starts at "/chat".
     */
    val engine: FlutterEngine =
        FlutterHelper.engineGroup!!.createAndRunEngine(
            activity,
            DartExecutor.DartEntrypoint(
                FlutterInjector.instance().flutterLoader().findAppBundlePath(),
                entrypoint
            ),
            route ?: "/chat"
        )


    /**
     * Must follow the engine initializer, because properties and init blocks run in declaration
     * order and the channel needs the engine's messenger.
     */
    init {
        methodChannel = MethodChannel(
            engine.dartExecutor.binaryMessenger,
            FlutterCons.Channel.MAIN.channelId,
        )
    }

    fun attach() {
        methodChannel?.setMethodCallHandler(this) // active the handler
    }

    fun detach() {
        // The handler is removed before the engine is destroyed.
        methodChannel?.setMethodCallHandler(null)
        engine.destroy()
    }

    override fun onNext() {
    }

}

/*
 * Starts one Flutter engine from a shared FlutterEngineGroup at a given Dart entrypoint and
 * initial route, and binds the MAIN channel on that engine's messenger to itself; detach tears
 * both down.
 */
package com.daldetec.alice.multiple.flutter.engine.impl

import android.content.Context
import com.daldetec.alice.multiple.flutter.FlutterCons
import com.daldetec.alice.multiple.flutter.engine.BaseEngine
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineGroup
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel

class CustomEngine(
    context: Context,
    engineGroup: FlutterEngineGroup,
    entrypoint: String,
    route: String
) : BaseEngine() {

    var engine: FlutterEngine?

    init {
        // Uses the app bundle path from FlutterLoader, so entrypoint names a Dart function inside
        // that bundle.
        val dartEntrypoint = DartExecutor.DartEntrypoint(
            FlutterInjector.instance().flutterLoader().findAppBundlePath(), entrypoint
        )
        engine = engineGroup.createAndRunEngine(context, dartEntrypoint, route)
        // Must follow engine creation because the channel needs the engine's binaryMessenger.
        methodChannel = MethodChannel(engine!!.dartExecutor.binaryMessenger, FlutterCons.Channel.MAIN.channelId).apply {
            setMethodCallHandler(this@CustomEngine)
        }
    }

    override fun onNext() {
        // Do nothing...
    }

    fun detach() {
        engine?.destroy()
        methodChannel?.setMethodCallHandler(null)
    }
}

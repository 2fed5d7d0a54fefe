/*
 * A Flutter plugin that registers the Alice platform view factory when it is attached to an
 * engine; all activity callbacks do nothing.
 */
package com.daldetec.alice.multiple.flutter.plugin

import com.daldetec.alice.multiple.flutter.FlutterCons
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

class AlicePlugin : FlutterPlugin, ActivityAware {

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        binding.platformViewRegistry.also {
            // The factory is built without a Lifecycle, so views created through this plugin never
            // get one attached in getView.
            it.registerViewFactory(
                FlutterCons.ViewEntry.ALICE.entry,
                AliceMetaViewFactory(binding.binaryMessenger)
            )
        }
    }

    /**
     * Nothing is unregistered here.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    }

    override fun onDetachedFromActivity() {
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    }

    override fun onDetachedFromActivityForConfigChanges() {
    }
}

/*
 * Abstract Flutter host activity whose engine comes from a lazily built EngineBindings instead of
 * one FlutterActivity would create itself. Whichever of provideFlutterEngine or onCreate first
 * reads bindings builds the engine for the intent's "route" extra. configureFlutterEngine then
 * adds a platform view factory and the Google Pay bridge to that engine. onCreate attaches the
 * channel handler, and onDestroy detaches it, which also destroys the engine.
 */
package com.daldetec.alice.multiple.flutter

import android.os.Bundle
import android.content.Context
import com.daldetec.alice.multiple.GooglePayBridge
import com.daldetec.alice.multiple.flutter.plugin.AliceMetaViewFactory
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

abstract class BaseFlutterActivity : FlutterActivity() {


    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.platformViewsController.registry
            .registerViewFactory(
                FlutterCons.ViewEntry.ALICE.entry,
                AliceMetaViewFactory(flutterEngine.dartExecutor.binaryMessenger, this.lifecycle)
            )
        GooglePayBridge.instance.registerPay(flutterEngine)
    }

    /**
     * A missing extra becomes "", which EngineBindings passes on as the route, since it only falls
     * back to "/chat" on null.
     */
    val bindings: EngineBindings by lazy {
        EngineBindings(this, route = intent.getStringExtra("route") ?: "")
    }

    override fun finish() {
        super.finish()
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindings.attach()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroy() {
        // Runs before super.onDestroy, and detach destroys the engine this activity was given.
        bindings.detach()
        super.onDestroy()
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine {
        return bindings.engine
    }

}

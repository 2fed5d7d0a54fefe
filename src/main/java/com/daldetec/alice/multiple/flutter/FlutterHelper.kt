package com.daldetec.alice.multiple.flutter

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import com.daldetec.alice.multiple.flutter.bridge.FlutterBridgeManager
import com.daldetec.alice.multiple.flutter.bridge.IFlutterBridge
import com.daldetec.alice.pages.business.MainActivity
import io.flutter.embedding.engine.FlutterEngineGroup

object FlutterHelper {

    private const val TAG = "FlutterHelper"
    /**
     * a FlutterEngine group
     */
    var engineGroup: FlutterEngineGroup? = null

    /**
     * init the FlutterEngine group
     */
    fun initWithGroupEngines(context: Application) {
        engineGroup = FlutterEngineGroup(context)
    }

    fun initJumpEngine(context: Context) {
    }

    /**
     * Jump to designated Activity
     */
    fun jumpTo(activity: Activity?, route: FlutterCons.Route) {
        jumpTo(activity, route.route)
    }

    /**
     * Jump to a specific specified Activity with routing
     *
     * @param activity current activity
     * @param route route param，like: `/move`
     * @param callback Add parameters in the callback
     *          intent.putExtra("param1, "param1")
     */
    @JvmOverloads
    fun jumpTo(activity: Activity?, route: String, callback: ((Intent) -> Unit)? = null) {
        // Returns silently with no engine group, no activity, or a destroyed activity.
        engineGroup ?: return
        activity ?: return
        if (activity.isDestroyed) return
        val intent = Intent(activity, MainActivity::class.java)
        // NEW_TASK with CLEAR_TASK finishes the existing task, leaving MainActivity as its only
        // activity.
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.putExtra("route", route)
        // Runs after "route" is set, so the callback can add extras or replace the route.
        callback?.invoke(intent)
        activity.startActivity(intent)
    }

    /**
     *
     * register native to flutter bridge
     */
    fun registerBridge(bridge: IFlutterBridge): FlutterHelper {
        // Only one bridge is kept; a later registration replaces the earlier one.
        FlutterBridgeManager.register(bridge)
        return this
    }
}

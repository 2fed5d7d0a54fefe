/*
 * Sends calls on the MAIN channel of the engine that a set-up MainActivity owns and checks the
 * answers. getQueryParam returns the device as a JSON string, onMagicTools returns "success", and
 * an unknown name returns not implemented. A bridge registered with FlutterHelper that intercepts
 * a call answers it in place of the built-in handler.
 */
package com.daldetec.alice.multiple.flutter.bridge

import android.os.Build
import com.daldetec.alice.multiple.flutter.FlutterCons
import com.daldetec.alice.multiple.flutter.FlutterHelper
import com.daldetec.alice.multiple.flutter.engine.EngineDelegate
import com.daldetec.alice.pages.business.MainActivity
import host.DartResult
import host.DeviceSettings
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FlutterBridgeManagerTest {
    /**
     * Lazy, so the activity is launched only when a test first needs it.
     */
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    /**
     * The looper is never idled, so each asserted answer must already be set when
     * invokePlatformMethod returns.
     */
    private fun dart(method: String, args: Any? = null) = DartResult().also {
        activity.flutterEngine.dartExecutor.invokePlatformMethod(FlutterCons.Channel.MAIN.channelId, method, args, it)
    }

    @Test
    fun getQueryParamAnswersTheDeviceAsJson() {
        val json = JSONObject(dart("getQueryParam").value as String)
        assertEquals("android", json.getString("platform"))
        // device_id is expected to be DeviceSettings.ANDROID_ID, and version is the package's
        // versionName.
        assertEquals(DeviceSettings.ANDROID_ID, json.getString("device_id"))
        assertEquals(Build.MODEL, json.getString("model"))
        assertEquals(activity.packageManager.getPackageInfo(activity.packageName, 0).versionName, json.getString("version"))
        assertEquals(Build.VERSION.SDK_INT.toString(), json.getString("os_version"))
    }

    @Test
    fun unknownMethodAnswersNotImplemented() {
        assertTrue(dart("noSuchMethod").notImplemented)
    }

    @Test
    fun unitMethodAnswersSuccess() {
        assertEquals("success", dart("onMagicTools").value)
    }

    @Test
    fun interceptingBridgeGetsTheCall() {
        // The bridge intercepts every call, so getQueryParam gets the manual string instead of the
        // device JSON. The delegate it receives is checked by identity to be activity.bindings.
        FlutterHelper.registerBridge(object : IFlutterBridge {
            override fun shouldInterceptMethodCall(call: MethodCall) = true
            override fun onManualHandleMethodCall(delegate: EngineDelegate?, call: MethodCall, result: MethodChannel.Result) {
                result.success("manual ${call.method} ${delegate === activity.bindings}")
            }
        })
        assertEquals("manual getQueryParam true", dart("getQueryParam").value)
    }
}

/*
 * Checks what AliceApp has set up once Robolectric starts it: the shared context, the Flutter
 * engine group, the push listener, the billing bridge, device-info values, and the foreground flag
 * kept by ForegroundTracker. Device ids are expected to equal DeviceSettings.ANDROID_ID
 * throughout.
 */
package com.daldetec.alice

import android.os.Build
import android.provider.Settings
import app.util.DeviceIdProvider
import com.android.billingclient.api.Purchase
import com.daldetec.alice.multiple.GooglePayBridge
import com.daldetec.alice.multiple.flutter.FlutterHelper
import com.daldetec.alice.multiple.flutter.bridge.FlutterBridgeManager
import com.hyphenate.push.EMPushConfig
import com.hyphenate.push.EMPushHelper
import com.hyphenate.push.EMPushType
import core.DeviceInfo
import host.DartResult
import host.DeviceSettings
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AliceAppTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun startRunsEverySdk() {
        assertSame(app, AliceApp.context)
        assertNotNull(FlutterHelper.engineGroup)
        assertTrue(EMPushHelper.getInstance().pushListener is PushCallback)
        var purchases: List<Purchase>? = null
        // The assertion right after this needs the callback to have run already, with an empty
        // list.
        GooglePayBridge.instance.queryPurchasesAsync { purchases = it }
        assertEquals(emptyList<Purchase>(), purchases)
        val dart = DartResult()
        // With a null first argument, getQueryParam answers a JSON string whose device_id must be
        // DeviceSettings.ANDROID_ID.
        FlutterBridgeManager.handle(null, MethodCall("getQueryParam", null), dart)
        assertTrue((dart.value as String).contains("\"device_id\":\"${DeviceSettings.ANDROID_ID}\""))
        assertEquals(DeviceSettings.ANDROID_ID, DeviceInfo.deviceId())
        // Even after the secure Android id changes, a new DeviceIdProvider still returns
        // DeviceSettings.ANDROID_ID.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        assertEquals(DeviceSettings.ANDROID_ID, DeviceIdProvider(app).deviceId)
        assertEquals("US", DeviceInfo.location())
        assertEquals(Build.MODEL, DeviceInfo.model())
    }

    @Test
    fun trackerMirrorsAppStatus() {
        val tracker = ForegroundTracker()
        // The tracker callbacks accept a null argument, and each flips AliceApp.foreground.
        tracker.onBackground(null)
        assertFalse(AliceApp.foreground)
        tracker.onForeground(null)
        assertTrue(AliceApp.foreground)
    }

    @Test
    fun fcmNeedsPlayServices() {
        val push = EMPushHelper.getInstance().pushListener
        val config = EMPushConfig.Builder(app).build()
        // The listener reports FCM as unsupported in this environment, while MIPUSH is supported.
        assertFalse(push.isSupportPush(EMPushType.FCM, config))
        assertTrue(push.isSupportPush(EMPushType.MIPUSH, config))
    }
}

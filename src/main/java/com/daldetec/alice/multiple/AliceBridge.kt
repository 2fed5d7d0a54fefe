/*
 * Exposes device, renderer, audio, locale, navigation and Google Play billing queries to Flutter
 * and WebView callers, answering with strings (mostly JSON) so results cross the bridge as text.
 * Each method reads its inputs fresh on every call from AliceInit, DeviceInfo, system services or
 * the top activity, so the methods share no state. The billing methods turn GooglePayBridge's
 * asynchronous callbacks into a blocking call with a one-count latch and a five-second limit, then
 * wrap the outcome in an AliceBridgeResponse serialized by JsonHelper. UI work such as toasts and
 * starting activities is posted to the main thread through ThreadUtils, since WebView interface
 * calls arrive on a background thread.
 */
package com.daldetec.alice.multiple

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.util.Log
import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import com.android.billingclient.api.ConsumeResult
import com.android.billingclient.api.PurchaseHistoryRecord
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.daldetec.alice.AliceApp
import com.daldetec.alice.multiple.flutter.BaseFlutterActivity
import com.daldetec.alice.multiple.flutter.FlutterHelper
import com.daldetec.alice.multiple.flutter.bridge.FlutterInterface
import com.daldetec.alice.multiple.flutter.bridge.IFlutterBridge
import com.daldetec.librenderer.AliceInit
import org.json.JSONObject
import app.util.JsonHelper
import app.util.Logger
import core.DeviceInfo
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@Keep
class AliceBridge: IFlutterBridge {

    @FlutterInterface
    fun getGPU(): String {
        // Collects the three GL strings from the renderer singleton and returns them as one JSON
        // object keyed renderer, vendor and glESVersion.
        val map = mutableMapOf<String, String>()
        val renderer: String = AliceInit.getInstance().getGLRenderer()
        map["renderer"] = renderer
        val vendor: String = AliceInit.getInstance().getGLVendor()
        map["vendor"] = vendor
        val glESVersion: String = AliceInit.getInstance().getGlESVersion()
        map["glESVersion"] = glESVersion
        return JsonHelper.toJson(map)
    }


    @JavascriptInterface
    @FlutterInterface
    fun onMagicTools() {
    }

    @JavascriptInterface
    @FlutterInterface
    fun isLowPerformance(): String {
        // Before AliceInit is initialized this reports "false" instead of querying; the answer is
        // the Boolean's text, not JSON.
        if (AliceInit.getInstance().isInitialized()) {
            val isLowPerformer = AliceInit.getInstance().isLowPerformance()
            Log.d(AliceBridge::class.java.simpleName, "current android isLowPerformance：${isLowPerformer}")
            return isLowPerformer.toString()
        }
        Log.e(AliceBridge::class.java.simpleName, "isLowPerformance invoked before init")
        return "false"
    }

    @JavascriptInterface
    @FlutterInterface
    fun getQueryParam(): String {
        val map = HashMap<String, String?>()
        // The location is upper-cased with the default locale; a null location stays null in the
        // map.
        map["loc"] = DeviceInfo.location()?.uppercase(Locale.getDefault())
        map["device_id"] = DeviceInfo.deviceId()
        map["version"] = DeviceInfo.version()
        map["lang"] = DeviceInfo.language()
        map["platform"] = "android"
        map["model"] = DeviceInfo.model()
        // This is the numeric API level, for example "28" on Android 9, not the release name.
        map["os_version"] = Build.VERSION.SDK_INT.toString()
        return JsonHelper.toJson(map)
    }

    @JavascriptInterface
    @FlutterInterface
    fun resetGAParams(argumentsJson: String?) {
        if (argumentsJson.isNullOrEmpty()) {
            return
        }
        try {
            JSONObject(argumentsJson)
        } catch (e: Exception) {
        }
    }

    @JavascriptInterface
    @FlutterInterface
    fun toast(argumentsJson: String?) {
        // Null or empty arguments are ignored; malformed JSON on the next line is not caught and
        // throws JSONException to the caller.
        if (argumentsJson.isNullOrEmpty()) {
            return
        }
        val args = JSONObject(argumentsJson)
        ThreadUtils.runOnUiThread {
            // The "message" key is read inside the posted block, so if it is missing the
            // JSONException is thrown on the main thread rather than back to the caller.
            val message = args.getString("message")
            ToastUtils.showShort(message)
        }
    }

    @JavascriptInterface
    @FlutterInterface
    fun getSystemVolume(): String {
        // Returns "0" when the audio service can't be obtained.
        val am = AliceApp.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager? ?: return "0"
        val mediaVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC)
        val mediaMax = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // getStreamMinVolume exists only from API 28; on older versions the minimum is taken as 0.
        val mediaMin = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            am.getStreamMinVolume(AudioManager.STREAM_MUSIC)
        } else 0
        // Normalizes the music volume to a fraction of its range, for example volume 9, min 0, max
        // 15 gives 9/15 = "0.6"; when max is not above min the division is skipped and "0" is
        // returned.
        return if (mediaMax > mediaMin) {
            ((mediaVolume - mediaMin).toDouble() / (mediaMax - mediaMin).toDouble()).toString()
        } else {
            "0"
        }
    }

    @JavascriptInterface
    @FlutterInterface
    fun jumpToGoogleSettings() {
        ThreadUtils.runOnUiThread {
            // With no activity in front, nothing is launched.
            val activity = ActivityUtils.getTopActivity() ?: return@runOnUiThread
            activity.startActivity(
                IntentUtils.getLaunchAppIntent("com.google.android.googlequicksearchbox")
            )
        }
    }

    @JavascriptInterface
    @FlutterInterface
    fun jumpToChat(argumentJson: String?) {
        // The top activity is passed as returned, and may be null.
        ThreadUtils.runOnUiThread { FlutterHelper.jumpTo(ActivityUtils.getTopActivity(), "/chat") }
    }

    @FlutterInterface
    fun isAppInstalled(packageName: String): String {
        // Answers with the text "1" or "0" instead of a boolean.
        return if (AppUtils.isAppInstalled(packageName)) "1" else "0"
    }

    @FlutterInterface
    fun getLaunchMode(): String {
        val map = linkedMapOf<String, Any>()
        val curActivity = ActivityUtils.getTopActivity()
        // Only a BaseFlutterActivity carries the launchMode extra; any other top activity, or
        // none, reports 0.
        if (curActivity is BaseFlutterActivity) {
            val launchMode = curActivity.intent.getIntExtra("launchMode", 0)
            map["launchMode"] = launchMode
            // A launch mode of 2 is reported once and then rewritten to 1 in the activity's
            // intent, so a second call on the same activity returns 1.
            if (launchMode == 2) {
                curActivity.intent.putExtra("launchMode", 1)
            }
        } else {
            map["launchMode"] = 0
        }
        return JsonHelper.toJson(map)
    }

    @JavascriptInterface
    @FlutterInterface
    fun localeToTag(localeJson: String?): String {
        // Empty or null input yields an empty string.
        if (localeJson.isNullOrEmpty()) {
            return ""
        }
        val localeMap = JSONObject(localeJson)
        // Builds a Locale from the lang and country keys and returns its BCP 47 tag, for example
        // {"lang":"en","country":"US"} gives "en-US"; a missing key throws JSONException.
        return Locale(
            localeMap.getString("lang"),
            localeMap.getString("country")
        ).toLanguageTag()
    }

    @JavascriptInterface
    @FlutterInterface
    fun queryGooglePurchaseHistory(): String {
        Logger.logDebug(AliceBridge::class.java.simpleName, "开始查询谷歌购买历史 ${Thread.currentThread().name}")
        var res: List<PurchaseHistoryRecord>? = null
        var googleCode: Int? = null
        var googleMessage: String? = null
        // One count: whichever callback fires first releases the waiting thread.
        val latch = CountDownLatch(1)
        // Needed because res is null both after the failure callback and after a timeout; this
        // flag tells the two apart.
        var queryComplete = false
        GooglePayBridge.instance.queryPurchasesHistoryAsync(
            { code, message ->
                googleCode = code
                googleMessage = message
                res = null
                queryComplete = true
                latch.countDown()
            },
            {
                res = it
                queryComplete = true
                latch.countDown()
            }
        )
        // Blocks the calling thread for up to five seconds; the return value is ignored and the
        // outcome is decided from the captured variables.
        latch.await(5, TimeUnit.SECONDS)
        val bridgeResponse: AliceBridgeResponse<*>
        // Three outcomes: records arrived gives success with the mapped list, the failure callback
        // gives GOOGLE_SDK_FAILED with "code message", and neither gives TIMEOUT.
        if (res != null) {
            bridgeResponse = AliceBridgeResponse.success(
                res!!.map { record ->
                    GooglePurchaseHistoryRecord(
                        record.purchaseToken,
                        record.quantity,
                        record.purchaseTime,
                        record.signature,
                        record.products,
                        record.developerPayload,
                        record.originalJson
                    )
                }
            )
        } else if (queryComplete) {
            Logger.logDebug(AliceBridge::class.java.simpleName, "查询失败：$googleCode $googleMessage")
            bridgeResponse = AliceBridgeResponse.error(
                AliceBridgeResponseErrorCode.GOOGLE_SDK_FAILED,
                "$googleCode $googleMessage"
            )
        } else {
            Logger.logDebug(AliceBridge::class.java.simpleName, "查询超时")
            bridgeResponse = AliceBridgeResponse.error(AliceBridgeResponseErrorCode.TIMEOUT, "Query Purchase Timeout")
        }
        return JsonHelper.toJson(bridgeResponse)
    }

    @JavascriptInterface
    @FlutterInterface
    fun consumeGooglePurchase(purchaseToken: String): String {
        val latch = CountDownLatch(1)
        var consumeResult: ConsumeResult? = null
        var googleCode: Int? = null
        var googleMessage: String? = null
        var exception: Throwable? = null
        // Exceptions thrown synchronously by consumeSinglePurchase are caught and recorded so they
        // can be reported as INTERNAL_ERROR below.
        try {
            GooglePayBridge.instance.consumeSinglePurchase(
                purchaseToken,
                { code, message ->
                    googleCode = code
                    googleMessage = message
                    consumeResult = null
                    latch.countDown()
                },
                {
                    consumeResult = it
                    latch.countDown()
                }
            )
        } catch (e: Exception) {
            exception = e
            e.printStackTrace()
            consumeResult = null
        }
        // Wait for the billing callback, at most five seconds
        latch.await(5, TimeUnit.SECONDS)
        val bridgeResponse: AliceBridgeResponse<*>
        if (consumeResult != null) {
            // Success needs both a result and a response code of 0, the Play Billing OK code; any
            // other code is reported with its debug message.
            if (consumeResult!!.billingResult.responseCode == 0) {
                Logger.logDebug(AliceBridge::class.java.simpleName, "消费成功：$googleCode $googleMessage")
                bridgeResponse = AliceBridgeResponse.success(
                    GooglePurchaseConsumeResult(
                        consumeResult?.purchaseToken,
                        consumeResult?.billingResult?.responseCode,
                        consumeResult?.billingResult?.debugMessage
                    )
                )
            } else {
                Logger.logDebug(AliceBridge::class.java.simpleName, "消费失败：$googleCode $googleMessage")
                bridgeResponse = AliceBridgeResponse.error(
                    AliceBridgeResponseErrorCode.GOOGLE_SDK_FAILED,
                    "Error!!! code = ${consumeResult!!.billingResult.responseCode}," +
                        "message = ${consumeResult!!.billingResult.debugMessage}"
                )
            }
        } else {
            // A recorded exception takes priority and is returned at once as INTERNAL_ERROR with
            // the exception's message.
            if (exception != null) {
                Logger.logDebug(
                    AliceBridge::class.java.simpleName,
                    "消费过程出现异常：" + exception.stackTraceToString()
                )
                return JsonHelper.toJson(
                    AliceBridgeResponse.error(AliceBridgeResponseErrorCode.INTERNAL_ERROR, exception.message.toString())
                )
            }
            // Covers both the failure callback and a timeout; after a timeout the code and message
            // are still null and print as "null".
            Logger.logDebug(AliceBridge::class.java.simpleName, "消费失败：$googleCode $googleMessage")
            bridgeResponse = AliceBridgeResponse.error(
                AliceBridgeResponseErrorCode.GOOGLE_SDK_FAILED,
                "Error!!! code = $googleCode,message = $googleMessage"
            )
        }
        return JsonHelper.toJson(bridgeResponse)
    }

    private fun openDebugCenter() {
        val activity = ActivityUtils.getTopActivity() ?: return
        // The activity class is resolved by name at runtime, so there is no compile-time
        // reference; Class.forName throws if the class is not on the classpath.
        val debugCenterClass = Class.forName("com.lit.debugtool.page.DebugCenterActivity")
        activity.startActivity(Intent(activity, debugCenterClass))
    }


}

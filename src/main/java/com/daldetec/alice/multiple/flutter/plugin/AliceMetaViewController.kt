/*
 * Hosts an Alice avatar renderer as a Flutter platform view and drives it through a per-view
 * method channel. Creation params fill an AliceModelBean, and the renderer is created lazily with
 * that model, as a low-performance variant when AliceInit reports it. Later channel calls swap the
 * model, hair, suit or colour, play actions, or pause and resume the renderer. The Lifecycle given
 * to attach is passed to the renderer in getView, and dispose releases the renderer and unhooks
 * the channel.
 */
package com.daldetec.alice.multiple.flutter.plugin

import android.content.Context
import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import com.daldetec.alice.multiple.flutter.FlutterCons
import com.daldetec.librenderer.AliceChangeColorParam
import com.daldetec.librenderer.AliceInit
import com.daldetec.librenderer.AliceLowerMetaView
import com.daldetec.librenderer.AliceMetaView
import com.daldetec.librenderer.AliceModelBean
import com.daldetec.librenderer.IAliceMetaView
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import org.json.JSONObject
import app.util.JsonHelper

class AliceMetaViewController(
    private val context: Context,
    messenger: BinaryMessenger,
    val id: Int,
    val params: HashMap<String, Any>
) : PlatformView, MethodChannel.MethodCallHandler {

    /**
     * Set by the factory right after construction, so it is in place before create returns the
     * controller and before Flutter can call getView.
     */
    private var lifecycle: Lifecycle? = null
    fun attach(lifecycle: Lifecycle?) {
        this.lifecycle = lifecycle
    }

    /**
     * Built on first access and reads modelData at that moment, so a changeModel that arrives
     * first builds the view with the new model. The low-performance branch sends finished to Dart
     * right away, while AliceMetaView receives that call as a callback.
     */
    private val customView: IAliceMetaView by lazy {
        if (AliceInit.getInstance().isLowPerformance()) {
            AliceLowerMetaView(
                context, null
            ).apply {
                channel.invokeMethod("finished", null)
                setModelInfo(modelData)
            }
        } else {
            AliceMetaView(context, null) {
                channel.invokeMethod("finished", null)
            }.apply {
                setModelInfo(modelData)
            }
        }
    }

    /**
     * One channel per view: the name is the ALICE entry plus an underscore and the view id, so id
     * 3 gives entry_3, matching the id Flutter passed to the factory.
     */
    private val channel: MethodChannel =
        MethodChannel(messenger, FlutterCons.ViewEntry.ALICE.entry + "_" + id)

    private var modelData: AliceModelBean = AliceModelBean()

    init {
        channel.setMethodCallHandler(this)
        AliceMetaViewController::class.java.simpleName.run {
            Log.i(
                this,
                "Custom Params:${params.entries.joinToString(",")}"
            )
        }
        // Unknown keys are ignored. serial, suit, hair and eye must arrive as Int and the two
        // flags as Boolean, or the cast throws ClassCastException, while the string fields take
        // toString of any value.
        params.entries.forEach {
            when (it.key) {
                "serial" -> {
                    modelData.serial = it.value as Int
                }
                "suit" -> {
                    modelData.suit = it.value as Int
                }
                "hair" -> {
                    modelData.hair = it.value as Int
                }
                "eye" -> {
                    modelData.eye = it.value as Int
                }
                "skin" -> {
                    modelData.skin = it.value.toString()
                }
                "hairColor" -> {
                    modelData.hairColor = it.value.toString()
                }
                "suitColor" -> {
                    modelData.suitColor = it.value.toString()
                }
                "eyeColor" -> {
                    modelData.eyeColor = it.value.toString()
                }
                "singleModelInstance" -> {
                    modelData.singleModelInstance = it.value as Boolean
                }
                "loadDefaultModel" -> {
                    modelData.loadDefaultModel = it.value as Boolean
                }
                "fileBasePath" -> {
                    modelData.fileBasePath = it.value.toString()
                }
            }
        }
        //纯默认模型
        if (modelData.loadDefaultModel) {
            // The default model overrides any ids that were passed: serial 5 with loadDefaultModel
            // true becomes 1. Colours and fileBasePath are kept.
            modelData.serial = 1
            modelData.suit = 1
            modelData.hair = 1
            modelData.eye = 1
        }
    }

    override fun dispose() {
        customView.dispose()
        channel.setMethodCallHandler(null)
    }

    override fun getView(): View {
        // When a lifecycle was set, it is attached again on every getView call.
        return (customView as View).apply {
            lifecycle?.also {
                customView.attach(it)
            }
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "changeModel" -> {
                // Applies the same default-model rule as init. The model is stored before
                // customView is touched, so a first-time lazy build already uses it.
                val modelData = JsonHelper.fromJson(
                    call.arguments.toString(),
                    AliceModelBean::class.java
                )
                //纯默认模型
                if (modelData.loadDefaultModel) {
                    modelData.serial = 1
                    modelData.suit = 1
                    modelData.hair = 1
                    modelData.eye = 1
                }
                this.modelData = modelData
                customView.replaceModel(modelData, 0)
                result.success(true)
            }
            "changeHair" -> {
                // Only hair and hairColor are read from the parsed bean, and modelData is left
                // unchanged.
                val modelData = JsonHelper.fromJson(
                    call.arguments.toString(),
                    AliceModelBean::class.java
                )
                customView.replaceHair(modelData.hair, modelData.hairColor)
                result.success(true)
            }
            "changeSuit" -> {
                val modelData = JsonHelper.fromJson(
                    call.arguments.toString(),
                    AliceModelBean::class.java
                )
                customView.replaceSuit(modelData.suit, modelData.suitColor)
                result.success(true)
            }
            "changeColor" -> {
                val colorParam = JsonHelper.fromJson(
                    call.arguments.toString(),
                    AliceChangeColorParam::class.java
                )
                customView.replaceColor(colorParam.type, colorParam.index, colorParam.colorCode)
                result.success(true)
            }
            "playAction" -> {
                //未指定 action 时默认使用 idle
                val arguments = JSONObject(call.arguments.toString())
                // Arguments must be a JSON object string, otherwise the JSONObject constructor
                // throws JSONException.
                val action = arguments.optString("action", "idle")
                customView.changeAction(action)
                result.success(true)
            }
            "destroy" -> {
                // Releases the renderer but keeps the channel handler, so later calls still reach
                // this controller.
                customView.dispose()
                result.success(true)
            }
            "pause" -> {
                customView.pause()
                result.success(true)
            }
            "resume" -> {
                customView.resume()
                result.success(true)
            }
            "resetView" -> {
                customView.resetView()
                result.success(true)
            }
            "getMessageFromFlutterView" -> {
                // Acknowledges with true and does nothing else.
                result.success(true)
            }
            else -> {
                // Any other method name is reported to Dart as not implemented.
                result.notImplemented()
            }
        }
    }

}

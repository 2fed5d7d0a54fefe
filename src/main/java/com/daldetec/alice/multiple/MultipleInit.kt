/*
 * Starts the Flutter bridge and engines, then sends the renderer's status callbacks to two logs,
 * Bugly and Logan. Each callback writes the same text to both. Logan writes go through log2logan,
 * which catches exceptions and prints them instead of throwing them to the callback.
 */
package com.daldetec.alice.multiple

import android.app.Application

import com.daldetec.alice.multiple.flutter.FlutterHelper
import com.daldetec.librenderer.AliceInit
import com.dianping.logan.Logan
import com.tencent.bugly.crashreport.BuglyLog

object MultipleInit {
    fun init(app: Application) {
        // The engines are started on whatever registerBridge returns, so registration comes first
        // in this chain.
        FlutterHelper.registerBridge(AliceBridge())
            .initWithGroupEngines(app)


        AliceInit.getInstance().setAliceStatusListener(object : AliceInit.AliceStatusListener {
            override fun onGLESInfo(
                renderer: String?,
                vendor: String?,
                glESVersion: String?,
                extensions: String?
            ) {
                BuglyLog.d(
                    ALICE_LOG_TAG,
                    "renderer >> $renderer , vendor >> $vendor , glESVersion>> $glESVersion , extensions >> $extensions"
                )
                log2logan("renderer >> $renderer , vendor >> $vendor , glESVersion>> $glESVersion , extensions >> $extensions")

            }

            override fun onSimpleTraceLog(log: String?) {
                BuglyLog.d(ALICE_LOG_TAG, log)
                // Calling toString on a nullable value turns a null log into the text "null"
                // instead of failing.
                log2logan(log.toString())
            }

            override fun onError(tag: String?, throwable: Throwable?) {
                BuglyLog.e(ALICE_LOG_TAG, tag, throwable)
                // A null throwable leaves only the tag followed by "null" in the Logan line.
                log2logan("$tag ${throwable?.stackTraceToString()}")
            }
        })
    }

    fun log2logan(message: String) {
        try {
            Logan.w(message, 2)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private const val ALICE_LOG_TAG = "AliceStatusObserver"
}

/*
 * Application subclass whose onCreate stores itself as a static context, records the start time
 * and then runs one-time SDK setup. That setup runs only in the main process. It wires in the
 * foreground tracker, push callback, multi-process init and Google Pay bridge. Other classes read
 * the companion's context and foreground fields.
 */
package com.daldetec.alice

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.AppUtils
import com.daldetec.alice.multiple.GooglePayBridge
import com.daldetec.alice.multiple.MultipleInit
import com.hyphenate.push.EMPushHelper
import com.tencent.bugly.crashreport.CrashReport
import config.Android3dConfig
import core.BaseApplication
import core.DeviceInfo
import sdk.SdkInitializer
import app.util.Logger
import com.blankj.utilcode.util.ProcessUtils

class AliceApp : BaseApplication() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    fun initGooglePay() {
        GooglePayBridge.instance.init(this)
    }

    fun initPush() {
        EMPushHelper.getInstance().setPushListener(PushCallback())
    }

    fun initSdks() {
        // Non-main processes return here, so crash reporting, listeners and SDKs are set up only
        // in the main process.
        if (!ProcessUtils.isMainProcess()) return
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false)
        Android3dConfig.instance
        DeviceInfo.init(this)
        SdkInitializer.init()
        AppUtils.registerAppStatusChangedListener(ForegroundTracker())
        initPush()
        MultipleInit.init(this)
        initGooglePay()
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before initSdks because the lateinit context is read later by PushCallback's
        // FCM check, and reading it unassigned would throw.
        context = this
        startTimeMillis = System.currentTimeMillis()
        initSdks()
        Logger.logDebug("UniApp", "Application onCreate")
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Application

        /**
         * Starts true and changes only through updateForeground, which ForegroundTracker calls.
         */
        var foreground = true
            private set

        fun updateForeground(value: Boolean) {
            foreground = value
        }

        /**
         * Set once in onCreate from the wall clock, just before SDK setup.
         */
        var startTimeMillis: Long = 0
    }
}

package core

import android.content.Context
import android.os.Build
import app.util.ContextUtils
import app.util.DeviceIdProvider

/**
 * What the app reports about this device. init runs once at start, in the main process.
 */
object DeviceInfo {
    private lateinit var appContext: Context
    private var deviceId: String? = null

    fun init(context: Context) {
        appContext = context.applicationContext
        deviceId = DeviceIdProvider(appContext).deviceId
    }

    /** The stored device id; callers that name it "uuid" read the same id. */
    fun deviceId(): String? = deviceId

    /** Country code of the SIM, else of the locale. */
    fun location(): String? = ContextUtils.getCountryCode().second

    fun version(): String? = appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName

    fun language(): String? = ContextUtils.getLocale()?.language

    fun model(): String = Build.MODEL
}

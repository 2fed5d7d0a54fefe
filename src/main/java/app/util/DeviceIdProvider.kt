/*
 * Resolves a persistent device identifier once per construction and exposes it through deviceId. A
 * value already stored in private SharedPreferences wins; otherwise it tries ANDROID_ID, then the
 * telephony device id, then a random UUID, and persists whichever is chosen so later instances
 * return the same string.
 */
package app.util

import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import java.util.UUID

internal class DeviceIdProvider(context: Context) {
    var deviceId: String? = null
        private set

    companion object {
        private const val DEVICE_ID_KEY = "device_id"
        private const val SP_NAME = "sp_lit_device_id"
    }

    init {
        var id: String? = deviceId
        if (id == null) {
            // Locking on the class object means constructions on different threads read and write
            // the preferences one at a time.
            synchronized(DeviceIdProvider::class.java) {
                id = deviceId
                if (id == null) {
                    val sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                    id = sp.getString(DEVICE_ID_KEY, null)
                    if (id != null) {
                        deviceId = id
                    } else {
                    id = try {
                        val id = Settings.Secure.getString(
                            context.contentResolver,
                            Settings.Secure.ANDROID_ID)
                        // 存在部分魔改手机,对AndroidId进行了处理,所有的返回都是一样的
                        if ("9774d56d682e549c" != id) {
                            id
                        } else {
                            // Reached only when ANDROID_ID equals the fixed value compared above.
                            val deviceId = (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId
                            // 拿IMEI,有些手机禁用了电信设备
                            if (deviceId == null) {
                                UUID.randomUUID().toString()
                            } else {
                                deviceId
                            }
                        }
                    } catch (e: Exception) {
                        // Any failure, such as a refused IMEI read, falls back to a random UUID,
                        // which is stored like any other id.
                        UUID.randomUUID().toString()
                    }

                        // apply() writes asynchronously; deviceId is set right away so this
                        // instance does not wait for the write.
                        sp.edit().putString(DEVICE_ID_KEY, id.toString()).apply()
                        deviceId = id
                    }
                }
            }
        }
    }
}

/*
 * Wraps Firebase Remote Config in a lazily created singleton that exposes 3D-rendering settings:
 * GPU blacklists, a minimum SDK version and a PowerVR switch. Creating the instance sets a fetch
 * interval and XML defaults, starts a fetch-and-activate, and registers a real-time update
 * listener that activates new values and logs the outcome. Each getter reads the currently active
 * value for one key, logs it, and returns it, splitting list values on the "、" character.
 */
package config

import android.util.Log

import com.daldetec.alice.R
import com.daldetec.alice.multiple.MultipleInit
import com.google.android.gms.tasks.Task

import app.util.Logger

import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

class Android3dConfig private constructor() {
    companion object {
        /**
         * The lazy block runs only on the first read of instance, and it constructs the object
         * while holding the class lock.
         */
        private val holderInstance: Android3dConfig by lazy {
            synchronized(Android3dConfig::class.java) {
                Android3dConfig()
            }
        }

        @JvmStatic
        val instance: Android3dConfig
            get() = holderInstance
    }

    private val remoteConfig = FirebaseRemoteConfig.getInstance()

    init {
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(43200)
            .build()
        remoteConfig.setConfigSettingsAsync(configSettings)
        // resource with the default values
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        // The returned Task is not observed, so getters read the defaults until an activation
        // completes.
        remoteConfig.fetchAndActivate()

        // Real-time updates arrive here, and the new values are used only once activate()
        // succeeds.
        remoteConfig.addOnConfigUpdateListener(object : ConfigUpdateListener {
            override fun onUpdate(configUpdate: ConfigUpdate) {
                Logger.logDebug(Android3dConfig::class.simpleName, configUpdate.updatedKeys.joinToString(","))
                // The result of activate() is only logged; a failure is not retried here.
                remoteConfig.activate().addOnCompleteListener {
                    logFetchResult(it)
                }
            }

            override fun onError(error: FirebaseRemoteConfigException) {
                Logger.logDebug(Android3dConfig::class.simpleName, "${error.code} ${error.message}")
                // Errors go both to the debug log and to the log2logan channel.
                MultipleInit.log2logan("update firebase remote config failed ${error.code} ${error.message}")
            }

            private fun logFetchResult(it: Task<*>) {
                if (it.isSuccessful) {
                    MultipleInit.log2logan("update firebase remote config success")
                } else {
                    MultipleInit.log2logan("update firebase remote config failed")
                }
            }
        })
    }

    fun getMaliBlacklist() : List<String> {
        val configString = remoteConfig.getString("android_3d_mali_blacklist")
        Log.d(Android3dConfig::class.simpleName, "android3dMaliBlackList: $configString")
        // An empty value gives an empty list rather than [""]. No trimming is done, so "A、 B"
        // gives ["A", " B"].
        return if (configString.isEmpty()) {
            listOf()
        } else {
            configString.split("、")
        }
    }

    fun getAdrenoBlacklist(): List<String> {
        val configString = remoteConfig.getString("android_3d_adreno_blacklist")
        Log.d(Android3dConfig::class.simpleName, "android3dAdrenoBlackList: $configString")
        return if (configString.isEmpty()) {
            listOf()
        } else {
            configString.split("、")
        }
    }

    fun getGpuBlacklist() : List<String> {
        val configString = remoteConfig.getString("android_3d_gpu_blacklist")
        Log.d(Android3dConfig::class.simpleName, "android3dBlackList: $configString")
        return if (configString.isEmpty()) {
            listOf()
        } else {
            configString.split("、")
        }
    }

    fun getMinSdkVersion() : Long {
        // If the key is missing from both the defaults and the remote values, Remote Config
        // returns 0.
        val configInt = remoteConfig.getLong("android_3d_min_sdk_version")
        Log.d(Android3dConfig::class.simpleName, "android3dMinSdkVersion: $configInt")
        return configInt
    }

    fun isPowerVrEnabled(): Boolean {
        // A missing key reads as false.
        val configValue = remoteConfig.getBoolean("android_3d_powervr_enable")
        Log.d(Android3dConfig::class.simpleName, "android3dPowerVREnable: $configValue")
        return configValue
    }
}

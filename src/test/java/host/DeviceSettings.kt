package host

import android.provider.Settings
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * The host's part: a device has an ANDROID_ID before any app starts, Robolectric's settings have
 * none, so one is set before the application is created.
 */
class DeviceSettings : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, ANDROID_ID)
    }

    companion object {
        const val ANDROID_ID = "5f2c8a41d09b7e63"
    }
}

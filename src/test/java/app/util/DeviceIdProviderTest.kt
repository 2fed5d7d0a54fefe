/*
 * Tests the order in which DeviceIdProvider picks a device id. A value already stored in the
 * sp_lit_device_id preferences comes first. Next comes the IMEI, when phone-state permission is
 * granted. Otherwise a random UUID is generated, stored and reused. Each test starts with cleared
 * preferences and an Android id that the provider is expected to pass over.
 */
package app.util

import android.provider.Settings
import android.telephony.TelephonyManager
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class DeviceIdProviderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val sp = app.getSharedPreferences("sp_lit_device_id", 0)

    @Before
    fun knownBadAndroidId() {
        // commit rather than apply, so the clear is written before any provider reads the
        // preferences.
        sp.edit().clear().commit()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
    }

    @Test
    fun storedIdComesFirst() {
        sp.edit().putString("device_id", "stored-id").commit()
        assertEquals("stored-id", DeviceIdProvider(app).deviceId)
    }

    @Test
    fun badAndroidIdFallsToImeiOrToAUuidWhenTheImeiIsRefused() {
        val tm = shadowOf(app.getSystemService(TelephonyManager::class.java))
        tm.setDeviceId("358240051111110")
        tm.setReadPhoneStatePermission(false)
        val id = DeviceIdProvider(app).deviceId!!
        // Parsing the id and printing it back as a UUID proves it is in canonical UUID form; the
        // next line proves it was persisted.
        assertEquals(id, UUID.fromString(id).toString())
        assertEquals(id, sp.getString("device_id", null))
        // The stored UUID has to be cleared first, or it would win over the IMEI that is now
        // readable.
        sp.edit().clear().commit()
        tm.setReadPhoneStatePermission(true)
        assertEquals("358240051111110", DeviceIdProvider(app).deviceId)
    }

    @Test
    fun noImeiGivesStoredUuid() {
        val id = DeviceIdProvider(app).deviceId!!
        assertEquals(id, UUID.fromString(id).toString())
        // A second provider returns the same id, read back from preferences rather than generated
        // again.
        assertEquals(id, DeviceIdProvider(app).deviceId)
    }
}

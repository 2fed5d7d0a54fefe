/*
 * Checks EventBuilder's params. putString with null removes the key while other keys stay. putUuid
 * stores under "uuid" the ANDROID_ID that DeviceSettings sets before the app starts.
 */
package event

import host.DeviceSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventBuilderTest {
    @Test
    fun nullStringRemovesTheKey() {
        // Each put returns the builder, so the calls chain.
        val event = EventBuilder("login").putString("campaign", "Register").putInt("fail_code", 3)
        event.putString("campaign", null)
        assertFalse(event.params.has("campaign"))
        assertEquals(3, event.params.getInt("fail_code"))
    }

    @Test
    fun putUuidStoresTheDeviceId() {
        val event = EventBuilder("login")
        event.putUuid()
        assertEquals(DeviceSettings.ANDROID_ID, event.params.getString("uuid"))
    }
}

/*
 * Checks that Android3dConfig splits a Remote Config blacklist on the ideographic comma 、 and
 * gives an empty list for a key with no value.
 */
package config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Android3dConfigTest {
    @After
    fun reset() = FirebaseRemoteConfig.setActivatedValuesForTest(emptyMap())

    @Test
    fun blacklistSplitsOnIdeographicComma() {
        FirebaseRemoteConfig.setActivatedValuesForTest(mapOf("android_3d_mali_blacklist" to "a、b"))
        assertEquals(listOf("a", "b"), Android3dConfig.instance.getMaliBlacklist())
        assertEquals(listOf<String>(), Android3dConfig.instance.getGpuBlacklist())
    }
}

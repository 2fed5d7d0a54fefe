/*
 * Checks how AliceInit decides a device is low-performance from its GL renderer string, Remote
 * Config values and a filter list. Each case clears the "alice_renderer" preferences and makes a
 * fresh AliceInit. It then runs initGpuInfo, syncFilterGpuList and syncGLInfo in that order before
 * asking isLowPerformance. After every test the config is emptied and the instance replaced again,
 * so nothing carries over.
 */
package com.daldetec.librenderer

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A new AliceInit, as in a new process, keeping the status listener the app start set. */
fun freshAliceInit(): AliceInit {
    val listener = AliceInit.getInstance().aliceStatusListener
    // Nulls the static aliceEngine field so that getInstance below builds a new instance; the
    // listener read above is then put back on it.
    AliceInit::class.java.getDeclaredField("aliceEngine").apply { isAccessible = true }.set(null, null)
    return AliceInit.getInstance().apply { aliceStatusListener = listener }
}

@RunWith(RobolectricTestRunner::class)
class AliceInitTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun reset() {
        FirebaseRemoteConfig.setActivatedValuesForTest(emptyMap())
        freshAliceInit()
    }

    private fun low(renderer: String, vararg config: Pair<String, String>, filter: List<String> = listOf()): Boolean {
        FirebaseRemoteConfig.setActivatedValuesForTest(mapOf(*config))
        app.getSharedPreferences("alice_renderer", 0).edit().clear().commit()
        val init = freshAliceInit()
        init.initGpuInfo(app, null, null)
        init.syncFilterGpuList(filter)
        init.syncGLInfo(renderer, "vendor", "OpenGL ES 3.2", "")
        return init.isLowPerformance()
    }

    @Test
    fun minSdkVersion() {
        assertFalse(low("Adreno (TM) 640"))
        // With the minimum SDK set to 36, the same Adreno 640 counts as low, so the running SDK is
        // compared against this value.
        assertTrue(low("Adreno (TM) 640", "android_3d_min_sdk_version" to "36"))
    }

    @Test
    fun powerVrUnlessEnabled() {
        assertTrue(low("PowerVR Rogue GE8320"))
        assertFalse(low("PowerVR Rogue GE8320", "android_3d_powervr_enable" to "true"))
    }

    @Test
    fun adrenoAndMaliBlacklistsMatchSubstringsAnyCase() {
        // Entries are separated by the ideographic comma 、. "adreno (tm) 5" matches "Adreno (TM)
        // 506" regardless of case, and "G52" counts only for a Mali renderer, not for "Vivante
        // G52".
        val lists = arrayOf("android_3d_adreno_blacklist" to "adreno (tm) 5", "android_3d_mali_blacklist" to "t720、G52")
        assertTrue(low("Adreno (TM) 506", *lists))
        assertTrue(low("Mali-G52 MC2", *lists))
        assertFalse(low("Adreno (TM) 640", *lists))
        assertFalse(low("Vivante G52", *lists))
    }

    @Test
    fun gpuBlacklistMatchesWholeName() {
        assertTrue(low("Mali-G52", "android_3d_gpu_blacklist" to "x、mali-g52"))
        // This list needs the whole renderer name to equal an entry, case aside, so "Mali-G52 MC2"
        // does not match "mali-g52".
        assertFalse(low("Mali-G52 MC2", "android_3d_gpu_blacklist" to "x、mali-g52"))
    }

    @Test
    fun filterListMatchesExactName() {
        assertTrue(low("Vivante GC7000", filter = listOf("Vivante GC7000")))
        // The filter list compares case-sensitively, unlike the blacklists.
        assertFalse(low("vivante gc7000", filter = listOf("Vivante GC7000")))
    }
}

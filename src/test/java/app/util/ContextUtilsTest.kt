/*
 * Covers two ContextUtils helpers under Robolectric: getCountryCode, which answers with a source
 * index and an upper-cased country, and findActivity, which unwraps context wrappers until it
 * reaches an Activity.
 */
package app.util

import android.app.Activity
import android.content.ContextWrapper
import android.telephony.TelephonyManager
import android.view.ContextThemeWrapper
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContextUtilsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun simCountryThenLocale() {
        val tm = shadowOf(app.getSystemService(TelephonyManager::class.java))
        tm.setSimCountryIso("de")
        // A SIM country wins and is reported with index 0; the pair is rebuilt so that only its
        // first two components are compared.
        assertEquals(0 to "DE", ContextUtils.getCountryCode().let { it.first to it.second })
        tm.setSimCountryIso("")
        // With the SIM country empty, the region of the locale qualifier is used and reported with
        // index 1.
        RuntimeEnvironment.setQualifiers("fr-rCA")
        assertEquals(1 to "CA", ContextUtils.getCountryCode().let { it.first to it.second })
    }

    @Test
    fun findActivityThroughWrappers() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        assertSame(activity, ContextUtils.findActivity(ContextWrapper(ContextThemeWrapper(activity, 0))))
        // The application context has no Activity beneath it, so the result is null.
        assertNull(ContextUtils.findActivity(app))
    }
}

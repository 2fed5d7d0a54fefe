/*
 * Launches PhoneLoginActivity with a SIM country set on the shadowed TelephonyManager. It checks
 * the country code shown, the toasts for empty or invalid numbers, and the zone and phone saved to
 * LoginCredentialStore. It also checks which activity opens: VerifyCodeActivity after a valid
 * number, CountrySelectActivity from a tap on the code, and GoogleLoginActivity from the right
 * icon.
 */
package com.daldetec.alice.pages.business.login

import account.LoginCredentialStore
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.daldetec.alice.R
import com.daldetec.alice.pages.business.login.country.CountrySelectActivity
import host.latestToastText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PhoneLoginActivityTest {
    /**
     * The SIM country is set before launch, because the activity reads it while starting: "de"
     * shows +49.
     */
    private fun start(simCountry: String = "de"): PhoneLoginActivity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimCountryIso(simCountry)
        return Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get()
    }

    private fun PhoneLoginActivity.code() = findViewById<TextView>(R.id.titleView).text.toString()

    /**
     * Returns the newest toast, which may still be one from an earlier submit if this one showed
     * none.
     */
    private fun PhoneLoginActivity.submit(number: String): String? {
        findViewById<EditText>(R.id.searchInputField).setText(number)
        findViewById<TextView>(R.id.actionButton).performClick()
        return latestToastText()
    }

    // A tap at the view's place on screen; under the action bar it would reach the bar instead.
    private fun PhoneLoginActivity.tap(view: View) {
        // The touch goes to the middle of the view, worked out from its place in the window and
        // half its size.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        }
        // Idling runs the click that the DOWN/UP pair queued.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun validNumberSavesZoneAndPhoneAndOpensVerifyCode() {
        val activity = start()
        assertEquals("+49", activity.code())
        activity.submit("15123456789")
        // The zone is saved without the plus sign.
        assertEquals("49", LoginCredentialStore.zone)
        assertEquals("15123456789", LoginCredentialStore.phone)
        assertEquals(VerifyCodeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun withoutASimCountryTheDefaultCodeStays() {
        // An empty SIM country keeps the default +86.
        assertEquals("+86", start("").code())
    }

    @Test
    fun emptyAndInvalidNumbersAreRefused() {
        val activity = start()
        assertEquals(activity.getString(R.string.phone_is_empty), activity.submit(""))
        assertEquals("Invalid phone number.Please check your number and region code", activity.submit("12ab"))
        // Clears the earlier invalid-number toast, so the same text read next must come from "123"
        // itself.
        ShadowToast.reset()
        assertEquals("Invalid phone number.Please check your number and region code", activity.submit("123"))
        assertNull(LoginCredentialStore.phone)
        // A refused number saves no phone and starts nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun pickedCountryCodeIsShown() {
        val activity = start()
        activity.tap(activity.findViewById(R.id.titleView))
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CountrySelectActivity::class.java.name, request.intent.component!!.className)
        // The picked code comes back as the Int extra "data" and is shown with a plus sign.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("data", 44))
        assertEquals("+44", activity.code())
    }

    @Test
    fun rightIconOpensGoogleLogin() {
        val activity = start()
        activity.findViewById<View>(R.id.rightIconView).performClick()
        assertEquals(GoogleLoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}

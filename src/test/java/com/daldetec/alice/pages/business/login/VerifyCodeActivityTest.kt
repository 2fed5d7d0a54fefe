/*
 * Drives the verify-code login screen under Robolectric with a scripted Dart side. Each test
 * stores a zone and phone, builds the activity, and puts a handler on the activity's engine that
 * records every call on "com.alice.MethodChannel" and answers it later through a main-looper post.
 * submit types a code, clicks the action button and drains the main looper, so the answer has been
 * handled before the assertions read the toast, the recorded calls, the view model's loginResult,
 * the credential store or whether the activity is finishing.
 */
package com.daldetec.alice.pages.business.login

import account.LoginCredentialStore
import android.os.Handler
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.daldetec.alice.R
import com.daldetec.alice.pages.business.login.viewmodels.LoginViewModel
import host.DeviceSettings
import host.dartExecutorOf
import host.latestToastText
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class VerifyCodeActivityTest {
    private val calls = mutableListOf<MethodCall>()
    private val main = Handler(Looper.getMainLooper()) // Dart answers later, as the engine does

    private fun start(answer: (MethodChannel.Result) -> Unit): VerifyCodeActivity {
        LoginCredentialStore.saveZone("49")
        LoginCredentialStore.savePhone("15123456789")
        val activity = Robolectric.buildActivity(VerifyCodeActivity::class.java).setup().get()
        // The handler is set only after setup(), so calls made while the activity is created are
        // not recorded. Answering inside the post keeps the result from arriving during the click
        // itself.
        dartExecutorOf(activity).setDartMethodCallHandler("com.alice.MethodChannel") { call, result -> calls += call; main.post { answer(result) } }
        return activity
    }

    private fun VerifyCodeActivity.submit(code: String) {
        findViewById<EditText>(R.id.inputField).setText(code)
        findViewById<TextView>(R.id.actionButton).performClick()
        // Runs the posted answer; without this the result would still be pending when the
        // assertions run.
        ShadowLooper.idleMainLooper()
    }

    private fun VerifyCodeActivity.resultCode() =
        ViewModelProvider(this)[LoginViewModel::class.java].loginResult.value!!.code

    @Test
    fun emptyCodeIsRefused() {
        val activity = start { it.success("""{"code":0}""") }
        // The label's window y must be at or below the action bar's height, so the bar does not
        // cover it.
        assertTrue(IntArray(2).also { activity.findViewById<TextView>(R.id.labelView).getLocationInWindow(it) }[1] >= activity.supportActionBar!!.height)
        activity.submit("")
        assertEquals("Verify code is null", latestToastText())
        assertTrue(calls.isEmpty())
    }

    @Test
    fun codeIsSentToDartAndCodeZeroSavesAndCloses() {
        val activity = start { it.success("""{"code":0,"msg":"ok","userId":"u1","is_register":true}""") }
        activity.submit("1234")
        assertEquals("login", calls.single().method)
        val sent = JSONObject(calls.single().arguments as String)
        assertEquals(0, sent.getInt("login_type"))
        assertEquals("1234", sent.getString("auth_code"))
        assertEquals(DeviceSettings.ANDROID_ID, sent.getString("device_id"))
        // Zone 49 and phone 15123456789 from start() arrive joined as "+49 15123456789".
        assertEquals("+49 15123456789", sent.getString("phone_number"))
        // Only the four keys checked above are sent.
        assertEquals(4, sent.length())
        assertEquals("u1", LoginCredentialStore.getLoginUser()!!.userId)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun otherCodeKeepsTheScreen() {
        val activity = start { it.success("""{"code":3,"msg":"wrong code"}""") }
        activity.submit("1234")
        assertEquals(3, activity.resultCode())
        // The loading dialog, found by its tag, is gone again once the answer is handled.
        assertNull(activity.supportFragmentManager.findFragmentByTag("LoadingDialog"))
        assertNull(LoginCredentialStore.getLoginUser())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun failedAnswersGiveCodeMinusOne() {
        val answers = listOf<(MethodChannel.Result) -> Unit>(
            { it.error("7", "no", null) }, { it.notImplemented() }, { it.success("") })
        for (answer in answers) {
            val activity = start(answer)
            activity.submit("1234")
            assertEquals(-1, activity.resultCode())
            assertFalse(activity.isFinishing)
        }
    }
}

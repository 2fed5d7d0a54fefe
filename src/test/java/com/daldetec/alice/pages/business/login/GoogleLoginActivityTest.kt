/*
 * Launches GoogleLoginActivity, which asks for a sign-in result with request code 100, then feeds
 * it a result intent built from a Status and, on success, a GoogleSignInAccount. A successful
 * account goes to Dart as "login" on "com.alice.MethodChannel", and the fake handler answers that
 * call in different ways. Each test then checks the events in EventRecorder, the toast, the saved
 * credentials and that the activity finishes.
 */
package com.daldetec.alice.pages.business.login

import account.LoginCredentialStore
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import host.DeviceSettings
import host.EventRecorder
import host.dartExecutorOf
import host.latestToastText
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class GoogleLoginActivityTest {
    /**
     * Every call the fake Dart handler gets; JUnit makes a fresh list for each test.
     */
    private val calls = mutableListOf<MethodCall>()

    /**
     * Events are global, so they are cleared to keep last from finding an earlier test's event.
     */
    @Before
    fun clear() = EventRecorder.events.clear()

    private fun signIn(data: Intent, answer: (MethodChannel.Result) -> Unit = {}): GoogleLoginActivity {
        val activity = Robolectric.buildActivity(GoogleLoginActivity::class.java).setup().get()
        // Installed before the result is delivered, so the login call made on the result reaches
        // it. The answer is posted to the main looper, and idleMainLooper below delivers it.
        dartExecutorOf(activity).setDartMethodCallHandler("com.alice.MethodChannel") { call, result ->
            calls += call
            Handler(Looper.getMainLooper()).post { answer(result) }
        }
        val request = shadowOf(activity).nextStartedActivityForResult
        // The sign-in request must use request code 100.
        assertEquals(100, request.requestCode)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data)
        ShadowLooper.idleMainLooper()
        return activity
    }

    /**
     * A success status plus an account parsed from JSON whose serverAuthCode is auth-1.
     */
    private fun signedIn(answer: (MethodChannel.Result) -> Unit) = signIn(Intent()
        .putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
        .putExtra("googleSignInAccount", GoogleSignInAccount.zab(
            """{"id":"1","email":"a@example.com","serverAuthCode":"auth-1","expirationTime":"0","grantedScopes":[],"obfuscatedIdentifier":"o"}""")),
        answer)

    /**
     * Params of the newest recorded event with that name; it throws if there is none.
     */
    private fun last(name: String) = EventRecorder.events.last { it.eventName == name }.params

    @Test
    fun accountIsSentToDartAndCodeZeroSavesCredentials() {
        // A code-0 reply logs the user in as g1, and the login event is recorded with register
        // type "GO".
        val activity = signedIn { it.success("""{"code":0,"userId":"g1","is_register":false}""") }
        val sent = JSONObject(calls.single().arguments as String)
        assertEquals("login", calls.single().method)
        // login_type 1, the device id and the server auth code (as google_code) go to Dart.
        assertEquals(1, sent.getInt("login_type"))
        assertEquals(DeviceSettings.ANDROID_ID, sent.getString("device_id"))
        assertEquals("auth-1", sent.getString("google_code"))
        assertEquals("authority_success", last("authority").getString("action"))
        val login = last("login")
        assertEquals("login_success", login.getString("action"))
        assertEquals("GO", login.getString("register_type"))
        assertEquals(DeviceSettings.ANDROID_ID, login.getString("uuid"))
        assertEquals("g1", LoginCredentialStore.getLoginUser()!!.userId)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun otherCodeToastsItsMessageAndLeavesAsAnEmptyAnswerDoes() {
        // Any non-zero code toasts its msg and is recorded as fail_code. A null reply also
        // finishes the activity.
        val activity = signedIn { it.success("""{"code":5,"msg":"banned"}""") }
        assertEquals("banned", latestToastText())
        assertEquals(5, last("login").getInt("fail_code"))
        assertTrue(activity.isFinishing)
        assertTrue(signedIn { it.success(null) }.isFinishing)
    }

    @Test
    fun dartErrorAndNotImplementedLeaveWithFailCodes() {
        // A Dart error is recorded with its code as fail_code, 7 here, and a not-implemented
        // answer is recorded as -200.
        val answers = mapOf<Int, (MethodChannel.Result) -> Unit>(
            7 to { it.error("7", "down", null) }, -200 to { it.notImplemented() })
        for ((failCode, answer) in answers) {
            val activity = signedIn(answer)
            assertEquals("login_fail", last("login").getString("action"))
            assertEquals(failCode, last("login").getInt("fail_code"))
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun failedSignInToastsAndFinishes() {
        // A failed status, 12501, toasts its code, records it on the authority event and never
        // calls Dart.
        val activity = signIn(Intent().putExtra("googleSignInStatus", Status(12501)))
        assertEquals("Login Error!12501", latestToastText())
        assertEquals(12501, last("authority").getInt("fail_code"))
        assertTrue(calls.isEmpty())
        assertTrue(activity.isFinishing)
    }
}

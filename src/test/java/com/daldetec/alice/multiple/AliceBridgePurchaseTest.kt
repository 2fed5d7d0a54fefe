/*
 * Drives the purchase methods, on the main Flutter channel and on AliceBridge, against a test
 * BillingClient that starts with one owned in-app purchase, tok-1. Answers are JSON envelopes:
 * code 0 with data on success, 20001 when setup fails or a consume is refused or gets no answer,
 * and 10001 when the client throws. failSetup makes setup fail and initializes GooglePayBridge
 * again. The store is reset before and after every test, so owned purchases do not leak between
 * tests.
 */
package com.daldetec.alice.multiple

import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.ThrowingBillingClient
import com.daldetec.alice.multiple.flutter.FlutterCons
import com.daldetec.alice.pages.business.MainActivity
import host.DartResult
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class AliceBridgePurchaseTest {
    /**
     * Lazy, so the activity and its Flutter engine are built only when a test first calls dart.
     */
    private val engine by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine }

    @After
    fun emptyStore() = BillingClient.resetForTest()

    @Before
    fun ownOnePurchase() {
        BillingClient.resetForTest()
        BillingClient.addPurchaseForTest(BillingClient.ProductType.INAPP,
            Purchase("""{"productId":"gems","purchaseToken":"tok-1"}""", "sig-1"))
    }

    private fun dart(method: String, args: Any? = null) = DartResult().also {
        engine.dartExecutor.invokePlatformMethod(FlutterCons.Channel.MAIN.channelId, method, args, it)
    }.value

    private fun failSetup() {
        BillingClient.setSetupResponseCodeForTest(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE)
        GooglePayBridge.instance.init(RuntimeEnvironment.getApplication())
    }

    // As a JavaScript-interface call: off the main thread, while the main looper keeps running.
    private fun consumeOffMain(token: String): String {
        var answer: String? = null
        // A worker thread makes the call so that the main looper can be idled meanwhile; the last
        // test shows the same call on the main thread gets no answer within five seconds.
        val caller = thread { answer = AliceBridge().consumeGooglePurchase(token) }
        // Idling the main looper while the caller is alive lets the main-thread work it waits on
        // run.
        while (caller.isAlive) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // answer is written on the caller thread and read only after isAlive turns false, which
        // makes that write visible here.
        return answer!!
    }

    /**
     * Reduces an envelope to its code and message: code 20001 with message X becomes '20001 X',
     * and a missing message leaves an empty string after the space.
     */
    private fun envelope(json: Any?) = JSONObject(json as String).let { "${it.getInt("code")} ${it.optString("message")}" }

    @Test
    fun queryPurchaseHistoryEnvelopes() {
        val ok = JSONObject(dart("queryGooglePurchaseHistory") as String)
        assertEquals(0, ok.getInt("code"))
        assertEquals("tok-1", ok.getJSONArray("data").getJSONObject(0).getString("purchaseToken"))
        failSetup()
        // After setup fails, the query answers 20001 with a message that includes response code
        // 100.
        assertEquals("20001 100 Google SDK init failed", envelope(dart("queryGooglePurchaseHistory")))
    }

    @Test
    fun consumeSuccessAndFailures() {
        assertEquals("""{"code":0,"data":{"purchaseToken":"tok-1","responseCode":0,"responseMessage":""}}""", consumeOffMain("tok-1"))
        // The second consume of tok-1 is refused with response code 8, because the first one
        // already consumed it.
        assertEquals("20001 Error!!! code = 8,message = Item not owned: no owned purchase has this token.", envelope(consumeOffMain("tok-1")))
        failSetup()
        assertEquals("20001 Error!!! code = 100,message = Google SDK init failed", envelope(dart("consumeGooglePurchase", "tok-1")))
    }

    @Test
    fun consumeThatThrowsAnswersInternalError() {
        // Reflection swaps GooglePayBridge's private billingClient for one whose startConnection
        // throws; the bridge then answers 10001 with the exception message.
        GooglePayBridge::class.java.getDeclaredField("billingClient").apply { isAccessible = true }
            .set(GooglePayBridge.instance, ThrowingBillingClient())
        assertEquals("10001 Billing service died", envelope(dart("consumeGooglePurchase", "tok-1")))
    }

    @Test
    fun consumeOnTheMainThreadGetsNoAnswerWithinFiveSeconds() {
        val started = System.currentTimeMillis()
        // On the main thread, the bridge gives up after at least five seconds and reports a null
        // code and message.
        assertEquals("20001 Error!!! code = null,message = null", envelope(dart("consumeGooglePurchase", "tok-1")))
        assertTrue(System.currentTimeMillis() - started >= 5000)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

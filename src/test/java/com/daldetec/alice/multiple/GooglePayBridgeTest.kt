/*
 * Calls the "google_play_pay" platform channel on the engine of a set-up MainActivity and checks
 * the JSON strings or error codes it answers, while test hooks on BillingClient fill or empty the
 * stubbed store. Each call goes through pay, which keeps idling the main looper until the
 * DartResult has an answer or three seconds pass. The store is reset before and after each test,
 * so no purchase carries over into the next test.
 */
package com.daldetec.alice.multiple

import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.daldetec.alice.pages.business.MainActivity
import host.DartResult
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GooglePayBridgeTest {
    /**
     * Lazy, so the activity and its engine are built on the first pay call, after anything a test
     * has set earlier, such as the setup response code in clientThatFailsToConnectAnswers100.
     */
    private val engine by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine }
    /**
     * Source of every expected value below: token tok-1, order GPA.1, product gems, quantity 2,
     * payload p1. originJson must come back as this exact string.
     */
    private val json = """{"orderId":"GPA.1","productId":"gems","purchaseTime":1700000000000,"purchaseToken":"tok-1","quantity":2,"developerPayload":"p1"}"""

    @Before @After
    fun emptyStore() = BillingClient.resetForTest()

    /**
     * Puts one INAPP purchase signed "sig-1" into the stubbed store.
     */
    private fun buy() = BillingClient.addPurchaseForTest(BillingClient.ProductType.INAPP, Purchase(json, "sig-1"))

    /**
     * The answer may arrive on a later looper turn, so the loop idles the main looper and sleeps 5
     * ms until answers is above zero or 3000 ms pass. After the deadline the result comes back
     * unanswered, and the asserts then fail.
     */
    private fun pay(method: String, args: Any? = null, result: DartResult = DartResult()) = result.also {
        engine.dartExecutor.invokePlatformMethod("google_play_pay", method, args, it)
        val end = System.currentTimeMillis() + 3000
        while (it.answers == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Parses the answer as a JSON array and takes its element 0, so it throws if the list is
     * empty.
     */
    private fun first(method: String) = JSONArray(pay(method).value as String).getJSONObject(0)

    /**
     * A key absent from the object gives opt a null, which Kotlin's toString turns into "null" in
     * the joined string.
     */
    private fun JSONObject.fields(vararg names: String) = names.joinToString(" ") { opt(it).toString() }

    @Test
    fun fetchAllPurchases() {
        assertEquals("[]", pay("fetch_all_purchases").value)
        buy()
        val p = first("fetch_all_purchases")
        // products is checked as a one-element JSON array holding the single productId. The
        // quantity 2 and payload p1 are passed through from the JSON.
        assertEquals("tok-1 GPA.1 [\"gems\"] 1700000000000 sig-1 2 p1 1",
            p.fields("purchaseToken", "orderId", "products", "purchaseTime", "signature", "quantity", "developerPayload", "purchaseState"))
        // Compared as a string, so any re-serialising of the purchase would fail here.
        assertEquals(json, p.getString("originJson"))
    }

    @Test
    fun fetchHistoryRecords() {
        assertEquals("[]", pay("fetch_history_records").value)
        buy()
        val r = first("fetch_history_records")
        // History records are checked only on token, products, time and signature, next to the raw
        // JSON.
        assertEquals("tok-1 [\"gems\"] 1700000000000 sig-1", r.fields("purchaseToken", "products", "purchaseTime", "signature"))
        assertEquals(json, r.getString("originJson"))
    }

    @Test
    fun consumePurchase() {
        buy()
        // The first consume of an owned token answers responseCode 0.
        val owned = JSONObject(pay("consume_purchase", """{"token":"tok-1"}""").value as String)
        assertEquals("tok-1 0", owned.fields("purchaseToken", "responseCode"))
        // A second consume of the same token answers ITEM_NOT_OWNED, because the first one removed
        // the purchase.
        val gone = JSONObject(pay("consume_purchase", """{"token":"tok-1"}""").value as String)
        assertEquals(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, gone.getInt("responseCode"))
        // Arguments that aren't JSON come back as an error, not as a responseCode.
        val bad = pay("consume_purchase", "not json")
        assertEquals("10001 Illegal Purchase Params", "${bad.errorCode} ${bad.errorMessage}")
    }

    @Test
    fun aResultIsAnsweredOnce() {
        // One DartResult shared by two calls must end with a single recorded answer.
        val result = DartResult()
        pay("fetch_all_purchases", result = result)
        pay("fetch_history_records", result = result)
        assertEquals(1, result.answers)
    }

    @Test
    fun clientThatFailsToConnectAnswers100() {
        // Set before init, so the client's setup fails and every later call answers error 100.
        BillingClient.setSetupResponseCodeForTest(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE)
        GooglePayBridge.instance.init(RuntimeEnvironment.getApplication())
        val r = pay("fetch_all_purchases")
        assertEquals("100 Google SDK init failed", "${r.errorCode} ${r.errorMessage}")
    }
}

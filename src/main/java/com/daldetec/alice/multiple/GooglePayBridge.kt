/*
 * Exposes Google Play Billing to Flutter through one method channel: a Dart call to fetch owned
 * in-app purchases, fetch purchase history or consume a purchase becomes a billing request, and
 * the outcome goes back as JSON or as an error code with a message. A single shared instance owns
 * the BillingClient, and init must run before any request. If it has not run, reconnect reports
 * failure and each call answers with the init-failure code. Every request first passes through
 * reconnect, which reuses a live connection or opens a new one. The channel handler records
 * answered results so that a result never gets a second reply.
 */
package com.daldetec.alice.multiple

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.consumePurchase
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.JsonHelper
import app.util.Logger

/**
 * Holds one BillingClient for the whole process. Each public query method takes an optional
 * failure callback with an Int code and a message. That callback runs instead of onSuccess when
 * the client is missing, cannot be connected, or returns a non-zero response code.
 */
class GooglePayBridge {
    /**
     * MainScope runs on the main dispatcher by default. For that reason the consume path moves its
     * work to Dispatchers.IO explicitly and comes back to Main for its callbacks.
     */
    private val payScope = MainScope()
    private var appContext: Context? = null
    /**
     * Purchase updates pushed by the billing library are ignored, so purchases reach Dart only
     * when Dart asks for them through the channel.
     */
    private val purchaseUpdateListener = PurchasesUpdatedListener { _, _ -> }
    /**
     * Stays null until init runs, and reconnect treats null as a connection that cannot be used.
     */
    private var billingClient: BillingClient? = null
    // Marks channel results that have already been answered, so each is replied to only once
    internal val resultConsumedMap = HashMap<MethodChannel.Result, Boolean>()

    companion object {
        // Passed to onFailed whenever reconnect answers false. That covers three cases: init never
        // ran, a connection is still being set up, or setup failed.
        private const val SDK_INIT_FAILED = 100
        private const val PAY_CHANNEL = "google_play_pay"
        private const val FETCH_PURCHASES = "fetch_all_purchases"
        private const val CONSUME_PURCHASE = "consume_purchase"
        private const val FETCH_HISTORY_METHOD_NAME = "fetch_history_records"
        // Created on first access of instance. The lock on the class object is held while the
        // constructor runs, in addition to the lazy delegate's own synchronization.
        private val bridge: GooglePayBridge by lazy { synchronized(GooglePayBridge::class.java){
            GooglePayBridge() }
        }
        val instance :GooglePayBridge get() = bridge
    }

    /**
     * Builds the client and starts connecting at once, passing no callback, so this first attempt
     * only prepares the connection. Calling init again replaces the client with a new, unconnected
     * one.
     */
    fun init(context: Context) {
        Logger.logDebug(GooglePayBridge::class.simpleName, "init sdk")
        appContext = context.applicationContext
        billingClient = BillingClient.newBuilder(context)
            .setListener(purchaseUpdateListener)
            .enablePendingPurchases()
            .build()
        reconnect ()
    }

    /**
     * Installs the handler on the engine's binary messenger. The Dart side must use the same
     * channel name and the three method names from the companion object.
     */
    fun registerPay(flutterEngine: FlutterEngine) {
        Logger.logDebug(GooglePayBridge::class.simpleName, "register")
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        MethodChannel(messenger, PAY_CHANNEL).setMethodCallHandler { call, result ->
            when (call.method) {
                FETCH_PURCHASES -> {
                    Logger.logDebug(GooglePayBridge::class.simpleName, "$FETCH_PURCHASES has invoked")
                    queryPurchasesAsync(
                        onFailed = { code, msg ->
                            if (resultConsumedMap[result] != true){
                                result.error(code.toString(), msg, null)
                                resultConsumedMap[result] = true
                            }
                        },
                        onSuccess = { purchases ->
                            if (resultConsumedMap[result] != true){
                                // Each Purchase is copied field by field into a
                                // GooglePurchaseHistoryRecord, and the whole list is serialized in
                                // a single toJson call before being sent as the success value.
                                val json = purchases.map {
                                    GooglePurchaseHistoryRecord(
                                        signature = it.signature,
                                        purchaseState = it.purchaseState,
                                        purchaseTime = it.purchaseTime,
                                        orderId = it.orderId,
                                        products = it.products,
                                        purchaseToken = it.purchaseToken,
                                        originJson = it.originalJson,
                                        quantity = it.quantity,
                                        developerPayload = it.developerPayload
                                    )
                                }
                                result.success(JsonHelper.toJson(json))
                                resultConsumedMap[result] = true
                            }
                        }
                    )
                }
                CONSUME_PURCHASE -> {
                    // The arguments are expected as JSON text describing a PurchaseParam. Whatever
                    // object arrives is turned into text with toString, and null becomes an empty
                    // string.
                    val param = call.arguments
                    Logger.logDebug(GooglePayBridge::class.java.simpleName, "$CONSUME_PURCHASE invoked $param")
                    // A parse error is caught and treated like a null result, so both lead to the
                    // 10001 error below and no billing call is made.
                    val purchase = try {
                        JsonHelper.fromJson(param?.toString() ?: "", PurchaseParam::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    if (purchase == null) {
                        if (resultConsumedMap[result] != true){
                            result.error("10001", "Illegal Purchase Params", null)
                            resultConsumedMap[result] = true
                        }
                        // Leaves the handler early so that consumeSinglePurchase is never reached
                        // without a parsed token.
                        return@setMethodCallHandler
                    }
                    Logger.logDebug(GooglePayBridge::class.java.simpleName, "$CONSUME_PURCHASE invoked $purchase")
                    // Only the token field of the parsed parameter is used here.
                    consumeSinglePurchase(
                        purchaseToken = purchase.token,
                        onFailed = { code, msg ->
                            if (resultConsumedMap[result] != true){
                                Logger.logDebug(GooglePayBridge::class.java.simpleName, "consume failed $code $msg")
                                result.error(code.toString(), msg, null)
                                resultConsumedMap[result] = true
                            }
                        },
                        onSuccess = {
                            if (resultConsumedMap[result] != true){
                                Logger.logDebug(GooglePayBridge::class.java.simpleName, "consume success ${it.purchaseToken} ${it.billingResult.responseCode} ${it.billingResult.debugMessage}")
                                // Success is sent whenever the library returned a ConsumeResult,
                                // even when that result's response code is not OK. The Dart side
                                // therefore has to check the responseCode inside the JSON to know
                                // whether the purchase was really consumed.
                                result.success(JsonHelper.toJson(GooglePurchaseConsumeResult(it.purchaseToken, it.billingResult.responseCode, it.billingResult.debugMessage)))
                                resultConsumedMap[result] = true
                            }
                        }
                    )
                }
                FETCH_HISTORY_METHOD_NAME -> {
                    Logger.logDebug(GooglePayBridge::class.simpleName, "$FETCH_HISTORY_METHOD_NAME has invoked")
                    queryPurchasesHistoryAsync(
                        onFailed = { code, msg ->
                            if (resultConsumedMap[result] != true){
                                result.error(code.toString(), msg, null)
                                resultConsumedMap[result] = true
                            }
                        },
                        onSuccess = { purchases ->
                            if (resultConsumedMap[result] != true){
                                val json = purchases.map {
                                    // A history record has no purchase state or order id of its own:
                                    // purchaseState takes its quantity and orderId its
                                    // developerPayload, and quantity and developerPayload stay unset.
                                    GooglePurchaseHistoryRecord(
                                        signature = it.signature,
                                        purchaseState = it.quantity,
                                        purchaseTime = it.purchaseTime,
                                        orderId = it.developerPayload,
                                        products = it.products,
                                        purchaseToken = it.purchaseToken,
                                        originJson = it.originalJson
                                    )
                                }
                                result.success(JsonHelper.toJson(json))
                                resultConsumedMap[result] = true
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Reports through onContinue whether the client can be used now. A missing client, or one
     * still CONNECTING, gives false at once, so a call made during the connection attempt started
     * by init fails instead of waiting. A CONNECTED client gives true without reconnecting. Any
     * other state starts a new connection and answers later from its listener.
     */
    private fun reconnect(onContinue: ((Boolean) -> Unit)? = null){
        if (billingClient == null) {
            onContinue?.invoke(false)
            return
        }
        if (billingClient!!.connectionState == BillingClient.ConnectionState.CONNECTING) {
            onContinue?.invoke(false)
            return
        }
        if (billingClient!!.connectionState == BillingClient.ConnectionState.CONNECTED) {
            onContinue?.invoke(true)
            return
        }
        // Only the first callback of a connection attempt is forwarded
        var resultInvokeCount = 0
        billingClient?.startConnection(object: BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Example: setup finishes with OK, so onContinue(true) runs and the count becomes
                // 1. A later disconnect on this same listener then sees 1 and only logs, so the
                // caller is never told false after being told true.
                if (resultInvokeCount > 0) {
                    Logger.logDebug(
                        GooglePayBridge::class.simpleName,
                        "billing onBillingSetupFinished invoke $resultInvokeCount times"
                    )
                    return
                }

                // Every response code other than OK reports false, and the query methods then
                // answer with SDK_INIT_FAILED rather than with that code.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    onContinue?.invoke(true)
                    Logger.logDebug(
                        GooglePayBridge::class.simpleName,
                        "billing setup success"
                    )
                } else {
                    onContinue?.invoke(false)
                    Logger.logDebug(
                        GooglePayBridge::class.simpleName,
                        "billing setup failed ${billingResult.responseCode}"
                    )
                }
                resultInvokeCount++
            }

            // A disconnect that arrives before setup finished counts as this attempt's single
            // answer and reports false.
            override fun onBillingServiceDisconnected() {
                if (resultInvokeCount > 0) {
                    Logger.logDebug(
                        GooglePayBridge::class.simpleName,
                        "billing disconnected invoke $resultInvokeCount times"
                    )
                    return
                }
                onContinue?.invoke(false)
                Logger.logDebug(
                    GooglePayBridge::class.simpleName,
                    "billing disconnected"
                )
                resultInvokeCount++
            }
        })
    }

    /**
     * Queries in-app products only, not subscriptions. A response code of 0 equals
     * BillingResponseCode.OK; any other code goes to onFailed unchanged, together with the
     * library's debug message.
     */
    fun queryPurchasesAsync(onFailed: ((Int, String) -> Unit)? = null, onSuccess: (List<Purchase>) -> Unit){
        reconnect {
            if (it){
                val queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
                billingClient?.queryPurchasesAsync(queryPurchasesParams) { result, purchases ->
                    if (result.responseCode == 0){
                        Logger.logDebug(GooglePayBridge::class.simpleName, "queryPurchasesAsync success")
                        onSuccess(purchases)
                    } else {
                        Logger.logDebug(GooglePayBridge::class.simpleName, "queryPurchasesAsync failed ${result.responseCode} ${result.debugMessage}")
                        onFailed?.invoke(result.responseCode, result.debugMessage)
                    }
                }
            } else {
                onFailed?.invoke(SDK_INIT_FAILED, "Google SDK init failed")
            }
        }
    }

    /**
     * Follows the same flow as queryPurchasesAsync but reads purchase history instead. A null
     * record list from the library becomes an empty list, so onSuccess always receives a list.
     */
    fun queryPurchasesHistoryAsync(onFailed: ((Int, String) -> Unit)? = null, onSuccess: (List<PurchaseHistoryRecord>) -> Unit){
        reconnect {
            if (it){
                val queryPurchasesParams = QueryPurchaseHistoryParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
                billingClient?.queryPurchaseHistoryAsync(queryPurchasesParams) { result, purchases ->
                    if (result.responseCode == 0){
                        Logger.logDebug(GooglePayBridge::class.simpleName, "queryPurchasesHistoryAsync success")
                        onSuccess(purchases ?: arrayListOf())
                    } else {
                        Logger.logDebug(GooglePayBridge::class.simpleName, "queryPurchasesHistoryAsync failed ${result.responseCode} ${result.debugMessage}")
                        onFailed?.invoke(result.responseCode, result.debugMessage)
                    }
                }
            } else {
                onFailed?.invoke(SDK_INIT_FAILED, "Google SDK init failed")
            }
        }
    }

    /**
     * Suspends on the billing library's coroutine extension, and returns null when no client
     * exists.
     */
    private suspend fun consumeSinglePurchase(purchaseToken: String): ConsumeResult? {
        val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()
        return billingClient?.let { it.consumePurchase(consumeParams) }
    }

    /**
     * Runs the suspend overload on Dispatchers.IO inside payScope, then switches to Main so both
     * callbacks run on the main thread, where the channel result is answered. A null ConsumeResult
     * maps to code 20001, which is separate from the init-failure code used when reconnect answers
     * false.
     */
    fun consumeSinglePurchase(purchaseToken: String, onFailed: ((Int, String) -> Unit)? = null, onSuccess: (ConsumeResult) -> Unit){
        reconnect {
            if (it){
                payScope.launch(Dispatchers.IO){
                    val result = consumeSinglePurchase(purchaseToken)
                    withContext(Dispatchers.Main){
                        if (result == null){
                            onFailed?.invoke(20001, "Google SDK failed")
                        } else {
                            onSuccess(result)
                        }
                    }
                }
            } else {
                onFailed?.invoke(SDK_INIT_FAILED, "Google SDK init failed")
            }
        }
    }
}

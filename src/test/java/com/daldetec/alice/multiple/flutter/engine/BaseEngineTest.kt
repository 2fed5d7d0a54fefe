/*
 * Checks calls in both directions on the MAIN channel and the engine's lifetime. native2Flutter on
 * the activity's bindings sends a method and its argument string to the Dart-side handler and
 * passes its reply back. Destroying the activity, or detaching a CustomEngine, destroys the
 * engine, after which getQueryParam answers not implemented. A CustomEngine built from
 * FlutterHelper.engineGroup runs with its own entrypoint and initial route.
 */
package com.daldetec.alice.multiple.flutter.engine

import com.daldetec.alice.multiple.flutter.FlutterCons
import com.daldetec.alice.multiple.flutter.FlutterHelper
import com.daldetec.alice.multiple.flutter.engine.impl.CustomEngine
import com.daldetec.alice.pages.business.MainActivity
import host.DartResult
import io.flutter.embedding.engine.FlutterEngine
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BaseEngineTest {
    private val main = FlutterCons.Channel.MAIN.channelId

    /**
     * Calls a method on the MAIN channel of this engine with no arguments.
     */
    private fun FlutterEngine.dart(method: String) = DartResult().also {
        dartExecutor.invokePlatformMethod(main, method, null, it)
    }

    @Test
    fun native2FlutterReachesDartAndDestroyEndsTheEngine() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val engine = activity.flutterEngine
        var received: Any? = null
        // Plays the Dart side: it records "method arguments" and replies with a code-0 JSON
        // string.
        engine.dartExecutor.setDartMethodCallHandler(main) { call, result ->
            received = "${call.method} ${call.arguments}"
            result.success("""{"code":0}""")
        }
        val answer = DartResult()
        // The reply is read right after this call with no looper idling, so it has to reach answer
        // at once.
        activity.bindings.native2Flutter("login", """{"login_type":1}""", answer)
        assertEquals("""login {"login_type":1}""", received)
        assertEquals("""{"code":0}""", answer.value)
        assertEquals("android", JSONObject(engine.dart("getQueryParam").value as String).getString("platform"))
        // Destroying the activity must also destroy its engine.
        controller.destroy()
        assertTrue(engine.isDestroyed)
        assertTrue(engine.dart("getQueryParam").notImplemented)
    }

    @Test
    fun customEngineRunsItsOwnEngineFromTheGroup() {
        // The !! throws if FlutterHelper.engineGroup is still null at this point. "avatar" is the
        // entrypoint and "/generate-avatar" is the initial route.
        val custom = CustomEngine(RuntimeEnvironment.getApplication(), FlutterHelper.engineGroup!!, "avatar", "/generate-avatar")
        val engine = custom.engine!!
        assertEquals("avatar", engine.dartExecutor.entrypoint.dartEntrypointFunctionName)
        assertEquals("/generate-avatar", engine.dartExecutor.initialRoute)
        assertEquals("android", JSONObject(engine.dart("getQueryParam").value as String).getString("platform"))
        // Detaching destroys the engine, so the channel stops answering.
        custom.detach()
        assertTrue(engine.isDestroyed)
        assertTrue(engine.dart("getQueryParam").notImplemented)
    }
}

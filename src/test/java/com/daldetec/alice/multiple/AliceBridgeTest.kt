/*
 * Calls main-channel methods on a started MainActivity's Flutter engine and checks their answers:
 * GPU info and the low-performance flag, locale tags, launch mode, installed-app checks, media
 * volume, toasts, and jumps to other activities. Each call goes through invokePlatformMethod into
 * a DartResult whose value is read at once, so these methods answer before the call returns.
 */
package com.daldetec.alice.multiple

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.widget.TextView
import com.blankj.utilcode.util.UtilsFileProvider
import com.daldetec.alice.multiple.flutter.FlutterCons
import com.daldetec.alice.pages.business.MainActivity
import com.daldetec.librenderer.AliceInit
import com.daldetec.librenderer.freshAliceInit
import host.DartResult
import io.flutter.embedding.android.FlutterActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AliceBridgeTest {
    // As on a device, the manifest's provider hands blankj utils this process's application.
    @Before
    fun createUtilsProvider() {
        Robolectric.setupContentProvider(UtilsFileProvider::class.java)
    }

    /**
     * The optional intent lets tests pass extras such as launchMode, or a route.
     */
    private fun start(intent: Intent? = null) = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    /**
     * An extension, so that each test calls a method on its own activity's engine and gets the
     * value back.
     */
    private fun FlutterActivity.dart(method: String, args: Any? = null) = DartResult().also {
        flutterEngine.dartExecutor.invokePlatformMethod(FlutterCons.Channel.MAIN.channelId, method, args, it)
    }.value

    @Test
    fun gpuAndLowPerformanceBeforeAndAfterInit() {
        // Resets AliceInit so that no GL info from another test is present; it is reset again at
        // the end for the same reason.
        freshAliceInit()
        val activity = start()
        assertEquals("false", activity.dart("isLowPerformance"))
        // After GL info is synced, the same device reports low performance, so the flag depends on
        // the synced renderer data.
        AliceInit.getInstance().syncGLInfo("PowerVR Rogue GE8320", "Imagination Technologies", "OpenGL ES 3.2", "")
        assertEquals("true", activity.dart("isLowPerformance"))
        // getGPU returns the synced renderer, vendor and GL ES version as JSON strings.
        val gpu = JSONObject(activity.dart("getGPU") as String)
        assertEquals("PowerVR Rogue GE8320", gpu.getString("renderer"))
        assertEquals("Imagination Technologies", gpu.getString("vendor"))
        assertEquals("OpenGL ES 3.2", gpu.getString("glESVersion"))
        freshAliceInit()
    }

    @Test
    fun localeToTag() {
        val activity = start()
        assertEquals("en-US", activity.dart("localeToTag", """{"lang":"en","country":"US"}"""))
        // Empty arguments give an empty tag rather than an error.
        assertEquals("", activity.dart("localeToTag", ""))
    }

    @Test
    fun launchModeTwoIsReportedOnceAndZeroOutsideFlutter() {
        val activity = start(Intent(Intent.ACTION_MAIN).putExtra("launchMode", 2))
        // The launchMode extra of 2 is reported on the first call only; the next call reports 1.
        assertEquals("""{"launchMode":2}""", activity.dart("getLaunchMode"))
        assertEquals("""{"launchMode":1}""", activity.dart("getLaunchMode"))
        // Once another, non-Flutter activity has started, the reported mode is 0.
        Robolectric.buildActivity(Activity::class.java).setup()
        assertEquals("""{"launchMode":0}""", activity.dart("getLaunchMode"))
    }

    @Test
    fun isAppInstalled() {
        val activity = start()
        // Answers are the strings '1' and '0', not booleans.
        assertEquals("1", activity.dart("isAppInstalled", activity.packageName))
        assertEquals("0", activity.dart("isAppInstalled", "com.example.absent"))
    }

    @Test
    fun systemVolumeIsTheFractionOfTheMediaRange() {
        val activity = start()
        val am = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // With a media range from 5 to 15, volume 10 lies halfway: (10 - 5) / (15 - 5) = 0.5.
        shadowOf(am).setStreamMinVolume(5)
        shadowOf(am).setStreamMaxVolume(15)
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0)
        assertEquals("0.5", activity.dart("getSystemVolume"))
    }

    @Test
    fun toastShowsTheMessageAndEmptyArgsDoNothing() {
        val activity = start()
        // An empty argument shows no toast.
        activity.dart("toast", "")
        assertEquals(0, ShadowToast.shownToastCount())
        activity.dart("toast", """{"message":"Saved"}""")
        // The toast text is taken from the message field of the JSON argument.
        assertEquals("Saved", ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text)
    }

    @Test
    fun jumpToChatOpensMainActivityAtChat() {
        val activity = start()
        // jumpToChat answers 'success' and starts MainActivity with route /chat in a new, cleared
        // task.
        assertEquals("success", activity.dart("jumpToChat", "{}"))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals("/chat", intent.getStringExtra("route"))
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags)
        // Starting that intent gives an engine whose initial route is /chat.
        assertEquals("/chat", start(intent).flutterEngine.dartExecutor.initialRoute)
    }

    @Test
    fun jumpToGoogleSettingsStartsTheInstalledApp() {
        val activity = start()
        // Registers a launcher activity for the package the bridge is expected to start, so the
        // jump has an installed app to open.
        val launcher = ComponentName("com.google.android.googlequicksearchbox", "com.google.android.googlequicksearchbox.SearchActivity")
        shadowOf(activity.packageManager).apply {
            addActivityIfNotPresent(launcher)
            addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        activity.dart("jumpToGoogleSettings")
        // The activity started is exactly that launcher component.
        assertEquals(launcher, shadowOf(activity).nextStartedActivity.component)
    }
}

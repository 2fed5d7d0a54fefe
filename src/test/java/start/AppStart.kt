/*
 * Resolves the launcher activity through the package manager, runs it through Robolectric's
 * lifecycle and dumps its view tree. It then sends getQueryParam on the main channel id through
 * the engine's Dart executor and prints whichever result callback answers. The test asserts
 * nothing, so it fails only when a step throws.
 */
package start

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.daldetec.alice.multiple.flutter.FlutterCons
import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.MethodChannel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Starts the app in its host, Robolectric: the application comes from the manifest, the launcher
 * activity opens, its screen is printed, and the Dart side asks the app for its query params once.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // The !! fails the test with a NullPointerException when no activity answers the launcher
        // intent.
        val launcher = app.packageManager.resolveActivity(launch, 0)!!.activityInfo.name
        println("application: ${app.javaClass.name}")
        println("launcher: $launcher")
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(launcher) as Class<FlutterActivity>, launch).setup().get()
        printView(activity.window.decorView, "  ")
        activity.flutterEngine.dartExecutor.invokePlatformMethod(
            FlutterCons.Channel.MAIN.channelId, "getQueryParam", null,
            object : MethodChannel.Result {
                override fun success(result: Any?) = println("dart <- getQueryParam: $result")
                override fun error(code: String, message: String?, details: Any?) = println("dart <- error $code $message")
                override fun notImplemented() = println("dart <- notImplemented")
            }
        )
    }

    private fun printView(view: View, indent: String) {
        // Only a TextView adds its text, so a 200x40 one showing Hi prints as TextView 200x40
        // "Hi".
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("$indent${view.javaClass.simpleName} ${view.width}x${view.height}$text")
        // The walk is depth-first with two more spaces per level, so each child prints under its
        // parent in child order.
        if (view is ViewGroup) for (i in 0 until view.childCount) printView(view.getChildAt(i), "$indent  ")
    }
}

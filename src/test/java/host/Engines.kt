package host

import android.app.Activity
import com.daldetec.alice.multiple.flutter.EngineBindings
import io.flutter.embedding.engine.dart.DartExecutor

/** The Dart executor of the EngineBindings an activity keeps in its private `engineBindings` lazy. */
fun dartExecutorOf(activity: Activity): DartExecutor {
    val field = activity.javaClass.getDeclaredField("engineBindings\$delegate").apply { isAccessible = true }
    return ((field.get(activity) as Lazy<*>).value as EngineBindings).engine.dartExecutor
}

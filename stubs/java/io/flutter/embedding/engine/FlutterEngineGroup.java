// Stand-in for the Flutter embedding: spawns engines that record the Dart entrypoint and initial
// route they were asked to run (readable from their DartExecutor); no Dart code runs.
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngineGroup {
    public FlutterEngineGroup(Context context) {
    }

    public FlutterEngine createAndRunEngine(
            Context context, DartExecutor.DartEntrypoint dartEntrypoint, String initialRoute) {
        return new FlutterEngine(context, dartEntrypoint, initialRoute);
    }
}

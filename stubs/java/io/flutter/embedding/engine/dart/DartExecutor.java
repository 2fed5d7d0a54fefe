// Stand-in for the Flutter embedding: the engine's messenger. Per channel name it keeps the
// platform-side handler set through MethodChannel and a Dart-side handler set by whoever plays
// Dart (a test or start example) through setDartMethodCallHandler / invokePlatformMethod.
// Calls run synchronously on the calling thread.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    // Stands in for a missing result: answers given to it are dropped.
    private static final MethodChannel.Result DROPPED = new MethodChannel.Result() {
        @Override
        public void success(Object result) {
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
        }

        @Override
        public void notImplemented() {
        }
    };

    private final DartEntrypoint entrypoint;
    private final String initialRoute;
    private final Map<String, MethodChannel.MethodCallHandler> platformHandlers =
            new ConcurrentHashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers =
            new ConcurrentHashMap<>();

    public DartExecutor(DartEntrypoint entrypoint, String initialRoute) {
        this.entrypoint = entrypoint;
        this.initialRoute = initialRoute;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    /** The entrypoint the engine was started with, or null if none was run. */
    public DartEntrypoint getEntrypoint() {
        return entrypoint;
    }

    /** The initial route the engine was started with, or null if none was given. */
    public String getInitialRoute() {
        return initialRoute;
    }

    @Override
    public void setPlatformMethodCallHandler(
            String channel, MethodChannel.MethodCallHandler handler) {
        put(platformHandlers, channel, handler);
    }

    @Override
    public void invokeDartMethod(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.Result target = result != null ? result : DROPPED;
        MethodChannel.MethodCallHandler handler = dartHandlers.get(channel);
        if (handler == null) {
            target.notImplemented();
            return;
        }
        handler.onMethodCall(call, target);
    }

    /** Host entry point: sets what "Dart" answers to platform calls on the channel (null removes). */
    public void setDartMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        put(dartHandlers, channel, handler);
    }

    /** Host entry point: a call from "Dart" to the handler the app set on the channel. */
    public void invokePlatformMethod(
            String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.Result target = result != null ? result : DROPPED;
        MethodChannel.MethodCallHandler handler = platformHandlers.get(channel);
        if (handler == null) {
            target.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), target);
        } catch (Exception e) {
            target.error("error", e.getMessage(), null);
        }
    }

    /** Called by FlutterEngine.destroy(): forgets the handlers of both sides. */
    public void dropHandlers() {
        platformHandlers.clear();
        dartHandlers.clear();
    }

    private static void put(
            Map<String, MethodChannel.MethodCallHandler> handlers,
            String channel,
            MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }
    }
}

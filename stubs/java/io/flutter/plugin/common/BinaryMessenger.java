// Stand-in for the Flutter embedding: the messenger a MethodChannel talks through. Messages are
// passed as MethodCall objects, not encoded bytes; DartExecutor is the implementation.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sets (or with null removes) the platform-side handler of a channel. */
    void setPlatformMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a platform call to the Dart side of a channel; result may be null. */
    void invokeDartMethod(String channel, MethodCall call, MethodChannel.Result result);
}

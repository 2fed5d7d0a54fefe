// Stand-in for the Flutter embedding: marks a codec; messages are never encoded here.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}

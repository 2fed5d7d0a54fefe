// Stand-in for the Flutter embedding: an engine's plugins; add() attaches a plugin to the engine.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);
}

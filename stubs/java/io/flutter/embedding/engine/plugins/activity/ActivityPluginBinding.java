// Stand-in for the Flutter embedding: the binding handed to ActivityAware plugins; no members are
// needed.
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityPluginBinding {
}

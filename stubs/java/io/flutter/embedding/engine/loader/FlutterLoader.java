// Stand-in for the Flutter embedding: reports the bundle path of the Dart assets; nothing is
// extracted or loaded.
package io.flutter.embedding.engine.loader;

public class FlutterLoader {
    public String findAppBundlePath() {
        return "flutter_assets";
    }
}

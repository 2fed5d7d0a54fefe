// Stand-in for the Flutter embedding: an engine without a Dart VM. It owns a DartExecutor (the
// channel messenger), a PlatformViewsController and a plugin registry; destroy() detaches the
// added plugins and drops all channel handlers.
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewsController;
import java.util.ArrayList;
import java.util.List;

/**
 * No native library or Dart VM is started here, unlike Flutter's engine.
 */
public class FlutterEngine {
    private final DartExecutor dartExecutor;
    private final PlatformViewsController platformViewsController = new PlatformViewsController();
    private final List<FlutterPlugin> plugins = new ArrayList<>();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private final PluginRegistry pluginRegistry = new PluginRegistry() {
        @Override
        public void add(FlutterPlugin plugin) {
            // Unlike Flutter, which ignores a plugin whose class is already added, this stub
            // attaches duplicates again.
            plugins.add(plugin);
            plugin.onAttachedToEngine(pluginBinding);
        }
    };
    private boolean destroyed;

    public FlutterEngine(Context context) {
        this(context, null, null);
    }

    FlutterEngine(Context context, DartExecutor.DartEntrypoint entrypoint, String initialRoute) {
        dartExecutor = new DartExecutor(entrypoint, initialRoute);
        pluginBinding = new FlutterPlugin.FlutterPluginBinding(
                dartExecutor.getBinaryMessenger(), platformViewsController.getRegistry());
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    public PluginRegistry getPlugins() {
        return pluginRegistry;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        for (FlutterPlugin plugin : new ArrayList<>(plugins)) {
            plugin.onDetachedFromEngine(pluginBinding);
        }
        plugins.clear();
        dartExecutor.dropHandlers();
    }
}

// Stand-in for the Flutter embedding: holds an engine's platform view factories. Its host entry
// point createPlatformView does what the engine does when Dart creates a platform view.
package io.flutter.plugin.platform;

import android.content.Context;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlatformViewsController {
    private final Map<String, PlatformViewFactory> factories = new ConcurrentHashMap<>();
    private final PlatformViewRegistry registry = new PlatformViewRegistry() {
        @Override
        public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
            return factories.putIfAbsent(viewTypeId, factory) == null;
        }
    };

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    /** Host entry point: creates a view with the factory registered for viewType. */
    public PlatformView createPlatformView(
            Context context, String viewType, int viewId, Object creationParams) {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null) {
            throw new IllegalStateException("No factory registered for view type " + viewType);
        }
        return factory.create(context, viewId, creationParams);
    }
}

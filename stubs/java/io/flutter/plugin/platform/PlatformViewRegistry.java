// Stand-in for the Flutter embedding: where platform view factories are registered by view type.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    /** Returns false, keeping the earlier factory, if the view type is already registered. */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}

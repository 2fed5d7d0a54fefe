/*
 * Shared names used by native and Flutter code: the method channel id, route paths passed as the
 * "route" intent extra, and the platform view type registered by BaseFlutterActivity.
 */
package com.daldetec.alice.multiple.flutter

import androidx.annotation.Keep

/**
 * Flutter related constant
 */
@Keep
object FlutterCons {
    /**
     * channel id
     */
    enum class Channel(val channelId: String) {
        MAIN("com.alice.MethodChannel"),
    }

    enum class Route(val route: String) {
        HOME("/home"),
        GENERATE_AVATAR("/generate-avatar"),
        CHAT("/chat")
    }


    enum class ViewEntry(val entry: String) {
        ALICE("flutter_filament_plugin.view")
    }
}

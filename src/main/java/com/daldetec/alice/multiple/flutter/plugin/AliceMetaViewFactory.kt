/*
 * Builds an AliceMetaViewController for each platform view Flutter creates, handing it the decoded
 * creation params and an optional Lifecycle.
 */
package com.daldetec.alice.multiple.flutter.plugin

import android.content.Context
import androidx.lifecycle.Lifecycle
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class AliceMetaViewFactory(
    private val messenger: BinaryMessenger,
    private val lifecycle: Lifecycle? = null,
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    override fun create(context: Context?, id: Int, args: Any?): PlatformView {
        (args as HashMap<String, Any>).apply {
            return AliceMetaViewController(
                context = requireNotNull(context),
                messenger = messenger,
                id = id, params = this
            ).apply {
                // With no lifecycle, attach stores null and getView skips the lifecycle step.
                attach(lifecycle)
            }
        }
    }

}

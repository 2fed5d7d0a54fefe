/*
 * Holds pooling-container listeners and calls onRelease on each, iterating last to first.
 */
package ui.pooling

import androidx.customview.poolingcontainer.PoolingContainerListener

class ListenerHolder {
    val listeners = ArrayList<PoolingContainerListener>()

    fun notifyReleased() {
        for (i in listeners.indices.reversed()) {
            val listener = listeners[i]
            listener.onRelease()
        }
    }
}

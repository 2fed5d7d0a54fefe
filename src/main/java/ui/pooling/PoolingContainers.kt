package ui.pooling

import androidx.customview.poolingcontainer.R

import androidx.core.view.allViews
import androidx.core.view.descendants

import android.view.View
import android.view.ViewGroup

/**
 * Internal so other files in this module read and write the same holder tag.
 */
internal val listenerHolderTagKey = R.id.pooling_container_listener_holder_tag
private val isPoolingContainerTagKey = R.id.is_pooling_container_tag

/**
 * Notifies the listeners held by each view that [allViews] yields for this view that they have
 * been released. Views without a holder get an empty one.
 */
fun View.disposeTree() {
    for (it in allViews) {
        it.getHolder().notifyReleased()
    }
}

/**
 * Notifies the listeners held by each view that [descendants] yields for this view group that they
 * have been released. Views without a holder get an empty one.
 */
fun ViewGroup.disposeChildren() {
    for (it in descendants) {
        it.getHolder().notifyReleased()
    }
}

/**
 * Retrieves or creates the ListenerHolder for this View.
 */
private fun View.getHolder(): ListenerHolder {
    val existing = getTag(listenerHolderTagKey)
    if (existing != null) {
        // Throws ClassCastException if anything other than a ListenerHolder was stored under this
        // key.
        return existing as ListenerHolder
    } else {
        val holder = ListenerHolder()
        // Stored on the view, so later calls reuse this holder instead of creating a new one.
        setTag(listenerHolderTagKey, holder)
        return holder
    }
}

/**
 * Tags this view with whether it is a pooling container.
 */
fun View.setIsPoolingContainer(isPoolingContainer: Boolean) {
    // A false value is still stored as a tag; it does not remove it.
    setTag(isPoolingContainerTagKey, isPoolingContainer)
}

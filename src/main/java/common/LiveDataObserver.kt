package common

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

object LiveDataObserver {
    /** Hands each value of liveData to observer while owner is active. */
    fun <T> observe(owner: LifecycleOwner, liveData: LiveData<T>, observer: (T) -> Unit) {
        liveData.observe(owner) { observer(it) }
    }
}

package app.util

import android.util.Log

object InternalLogger {
    /** Writes [message] to the Android log as a warning under [tag]. */
    @JvmStatic
    fun logWarning(tag: String, message: String) {
        Log.w(tag, message)
    }
}

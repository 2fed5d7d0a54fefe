package app.util

import android.text.TextUtils
import android.util.Log

object Logger {
    /**
     * With DEBUG false, printLog never reaches android.util.Log. Every call in this object does
     * nothing.
     */
    private const val DEBUG = false

    /**
     * Print out logs
     * @param priority log level
     * @param tag log tag
     * @param msg log msg
     */
    @JvmStatic
    fun printLog(priority: Int, tag: String?, msg: String?) {
        if (DEBUG) {
            // Priorities other than these five, such as ASSERT, are dropped without output.
            when (priority) {
                Log.VERBOSE -> Log.v(tag, msg)
                Log.DEBUG -> Log.d(tag, msg)
                Log.INFO -> Log.i(tag, msg)
                Log.WARN -> Log.w(tag, msg)
                Log.ERROR -> Log.e(tag, msg)
            }
        }
    }

    /**
     * Print out debug logs
     * @param tag log tag
     * @param message log msg
     */
    fun logDebug(tag: String?, vararg message: String) {
        // Empty parts are skipped and the rest are joined with no separator: ("a", "", "b") gives
        // "ab".
        val content = java.lang.StringBuilder()
        for (s in message) {
            if (!TextUtils.isEmpty(s)) {
                content.append(s)
            }
        }
        val msg = content.toString()
        // Nothing is logged when the tag or the joined message is empty.
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            printLog(Log.DEBUG, tag, msg)
        }
    }

    /**
     * Print out error logs
     * @param tag log tag
     * @param msg log msg
     */
    @JvmStatic
    fun logError(tag: String?, msg: String) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            printLog(Log.ERROR, tag, msg)
        }
    }

}

/*
 * Mirrors app foreground and background transitions into AliceApp.foreground through
 * updateForeground, ignoring which activity triggered them.
 */
package com.daldetec.alice

import android.app.Activity
import com.blankj.utilcode.util.Utils

class ForegroundTracker : Utils.OnAppStatusChangedListener {
    override fun onForeground(activity: Activity?) {
        AliceApp.updateForeground(true)
    }

    override fun onBackground(activity: Activity?) {
        AliceApp.updateForeground(false)
    }
}

package host

import android.widget.TextView
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Text of the latest toast: blankj's ToastUtils puts it in its own view, not in Toast.setText. */
fun latestToastText(): String? {
    ShadowLooper.idleMainLooper()
    return ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
}

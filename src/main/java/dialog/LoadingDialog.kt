package dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.daldetec.alice.R

/**
 * The progress dialog that BaseActivity shows while a request runs.
 */
class LoadingDialog : DialogFragment() {
    private var dismissListener: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.loading_dialog, container, false)

    fun show(activity: FragmentActivity) {
        show(activity.supportFragmentManager, TAG)
    }

    fun setDismissListener(listener: () -> Unit) {
        dismissListener = listener
    }

    // Also before the show's transaction has run: the dismissal is queued behind it.
    fun hide() {
        dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke()
    }

    companion object {
        private const val TAG = "LoadingDialog"

        /** Creates the dialog and shows it over activity. */
        fun newInstance(activity: FragmentActivity) = LoadingDialog().apply { show(activity) }
    }
}

/*
 * Tests the shared activity base classes: through BasicWebActivity, the home menu item finishes
 * the activity and the LoadingDialog fragment is shown and hidden; through a small Page subclass,
 * the inflated binding becomes the content view. Fragment transactions run on the main looper, so
 * it is idled before any fragments are counted.
 */
package com.daldetec.alice.compat

import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.ui.binding.VideoBinding
import com.daldetec.alice.pages.business.BasicWebActivity
import dialog.LoadingDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {
    /**
     * The LoadingDialog fragments attached right now, counted to prove that only one is shown.
     */
    private fun dialogs(activity: AppCompatActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<LoadingDialog>()

    @Test
    fun homeItemFinishes() {
        val activity = Robolectric.buildActivity(BasicWebActivity::class.java).setup().get()
        activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun progressDialogShowsOnceHidesAndShowsAgain() {
        val activity = Robolectric.buildActivity(BasicWebActivity::class.java).setup().get()
        val first = activity.showProgressDialog()
        // A second call while the dialog is up returns the same instance instead of adding
        // another.
        assertSame(first, activity.showProgressDialog())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, dialogs(activity).size)
        assertTrue(first.dialog!!.isShowing)
        activity.hideProgress()
        shadowOf(Looper.getMainLooper()).idle()
        // After hiding and idling, no LoadingDialog fragment remains, and the next call shows a
        // working dialog again.
        assertTrue(dialogs(activity).isEmpty())
        activity.showProgressDialog()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, dialogs(activity).size)
        assertTrue(dialogs(activity)[0].dialog!!.isShowing)
    }

    @Test
    fun hideRightAfterShowLeavesNoDialog() {
        val activity = Robolectric.buildActivity(BasicWebActivity::class.java).setup().get()
        activity.showProgressDialog()
        // Hiding before the looper has run the show must still leave no dialog once both are
        // processed.
        activity.hideProgress()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialogs(activity).isEmpty())
    }

    /**
     * A minimal subclass that only supplies the binding to inflate.
     */
    class Page : BaseCompatActivity<VideoBinding>() {
        override fun inflateBinding(inflater: LayoutInflater) = VideoBinding.inflate(inflater)
    }

    @Test
    fun compatActivityInflatesItsBinding() {
        val activity = Robolectric.buildActivity(Page::class.java).setup().get()
        // The binding root is the first child of the content frame, so it became the content view.
        assertSame(activity.binding.root, activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }
}

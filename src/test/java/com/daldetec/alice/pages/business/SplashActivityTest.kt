/*
 * Launches SplashActivity and checks that its binding's videoView is the view found by
 * R.id.videoView and that the video's top edge in the window equals the action bar height, so the
 * video starts right below the bar.
 */
package com.daldetec.alice.pages.business

import android.widget.VideoView
import com.daldetec.alice.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @Test
    fun showsItsVideoLayout() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertSame(activity.binding.videoView, activity.findViewById<VideoView>(R.id.videoView))
        assertEquals(activity.supportActionBar!!.height, IntArray(2).also { activity.binding.videoView.getLocationInWindow(it) }[1])
    }
}

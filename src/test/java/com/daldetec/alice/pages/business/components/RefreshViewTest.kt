/*
 * Inflates RefreshItemBinding without an activity and checks that the refresh view's
 * animationDrawable runs after startAnimation and stops after stopAnimation.
 */
package com.daldetec.alice.pages.business.components

import android.view.LayoutInflater
import app.ui.binding.RefreshItemBinding
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RefreshViewTest {
    @Test
    fun refreshItemAnimationStartsAndStops() {
        val item = RefreshItemBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()))
        val view = item.refreshView.root
        // The included refresh view's text view must be a different object from the item's own
        // title view.
        assertNotSame(item.refreshView.textView, item.titleView)
        view.startAnimation()
        assertTrue(view.animationDrawable.isRunning)
        view.stopAnimation()
        assertFalse(view.animationDrawable.isRunning)
    }
}

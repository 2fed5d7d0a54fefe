/*
 * Tests BaseToolbar when built from attributes and when installed by BasicWebActivity. Built
 * directly, it pads its top by the status-bar height and measures to the status bar plus the
 * action bar size. It also applies the title size, transparent background, light popup theme and
 * other uni attributes it is given. Installed, its inner toolbar becomes the support action bar
 * with home-as-up, and activity titles reach that action bar.
 */
package com.daldetec.alice.compat

import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import com.daldetec.alice.R
import com.daldetec.alice.pages.business.BasicWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseToolbarTest {
    @Test
    fun inflatedWithAttributesAppliesThemAndMeasuresStatusPlusActionBar() {
        val activity = Robolectric.buildActivity(BasicWebActivity::class.java).setup().get()
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.uniTitleSize, "30")
            .addAttribute(R.attr.uniTransparentBackground, "true")
            .addAttribute(R.attr.uniLightPopup, "true")
            .addAttribute(R.attr.uniCenterTitle, "true")
            .build()
        val bar = BaseToolbar(activity, attrs)
        // A height spec of 0 is UNSPECIFIED with size 0, so the measured height comes from the
        // toolbar itself.
        bar.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0)
        val res = activity.resources
        // Reads the platform's status_bar_height dimension, the one the toolbar is expected to pad
        // by.
        val status = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"))
        val tv = TypedValue()
        activity.theme.resolveAttribute(androidx.appcompat.R.attr.actionBarSize, tv, true)
        val action = TypedValue.complexToDimensionPixelSize(tv.data, res.displayMetrics)
        // Both sizes must be positive, or the sum check below could not show that both parts are
        // added.
        assertTrue(status > 0 && action > 0)
        assertEquals(status, bar.paddingTop)
        assertEquals(status + action, bar.measuredHeight)
        val title = bar.findViewById<TextView>(R.id.toolbar_title)
        // uniTitleSize 30 is read as scaled pixels, so the expected size is 30 sp converted with
        // the display metrics.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30f, res.displayMetrics), title.textSize, 0.01f)
        // Color 0 is fully transparent, on both the inner toolbar and the outer view.
        assertEquals(0, (bar.toolbar.background as ColorDrawable).color)
        assertEquals(0, (bar.background as ColorDrawable).color)
        assertEquals(androidx.appcompat.R.style.ThemeOverlay_AppCompat_Light, bar.toolbar.popupTheme)
        assertTrue(bar.elevation > 0f)
    }

    @Test
    fun setupWithActivityInstallsTheSupportActionBar() {
        val activity = Robolectric.buildActivity(BasicWebActivity::class.java).setup().get()
        val toolbar: Toolbar = activity.binding.toolbar.toolbar
        val actionBar = activity.supportActionBar!!
        // The up arrow is enabled.
        assertTrue(actionBar.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        // The toolbar's own title stays empty, while the toolbar_title view is one of its
        // children.
        assertEquals("", toolbar.title)
        assertSame(activity.findViewById<View>(R.id.toolbar_title).parent, toolbar)
        activity.setTitle("Help")
        assertEquals("Help", actionBar.title)
    }
}

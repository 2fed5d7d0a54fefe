/*
 * Checks the country picker built on CountryList: the rows the RecyclerView has laid out, the
 * header its adapter binds, the side bar's touch handling, and the result set when a row is
 * tapped. The activity is built once per test instance. rows() reads only the children currently
 * attached, so the assertions cover the visible part of the list.
 */
package com.daldetec.alice.pages.business.login.country

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daldetec.alice.R
import countries.CountryList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CountrySelectActivityTest {
    private val activity = Robolectric.buildActivity(CountrySelectActivity::class.java).setup().get()
    private val list = activity.findViewById<RecyclerView>(R.id.recyclerView)

    private fun rows() = (0 until list.childCount).map { list.getChildAt(it) }

    @Test
    fun rowsAreSortedWithAHeaderPerFirstLetter() {
        val names = rows().map { it.findViewById<TextView>(R.id.title).text.toString() }
        assertTrue(names.size > 3)
        assertEquals(names.sorted(), names)
        // The visible rows are the first entries of CountryList in order, so the list is already
        // alphabetical.
        assertEquals(CountryList.countries.take(names.size).map { it.name }, names)
        val adapter = list.adapter as CountrySelectActivity.CountryAdapter
        val header = adapter.onCreateHeaderViewHolder(list)
        adapter.onBindHeaderViewHolder(header, 0)
        // The header bound for position 0 shows the first letter of the first name.
        assertEquals(names[0].take(1), (header.itemView as TextView).text)
        rows().forEachIndexed { i, row ->
            val startsGroup = i == 0 || names[i][0] != names[i - 1][0]
            val gap = row.top - (if (i == 0) 0 else rows()[i - 1].bottom)
            // A row that starts a new first letter must sit more than 2 px below the previous
            // row's bottom (or the list top), leaving room for its header. Rows within a group sit
            // 2 px or less apart. For example, with "Albania", "Algeria", "Belgium", only rows 0
            // and 2 have the gap.
            assertEquals(names[i], startsGroup, gap > 2)
        }
    }

    @Test
    fun sideBarLetterScrollsToItsFirstCountry() {
        val bar = activity.findViewById<View>(R.id.sideBarView)
        val letters = CountryList.countries.map { it.name.take(1) }.distinct()
        val index = letters.indexOf("M")
        // Touches the middle of the letter's slot. For example, with 26 letters on a 520 px bar
        // and M at index 12, y = 520 × 12.5 / 26 = 250.
        val y = bar.height * (index + 0.5f) / letters.size
        val now = SystemClock.uptimeMillis()
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, y, 0))
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tipsView).visibility)
        val first = CountryList.countries.indexOfFirst { it.name.startsWith("M") }
        val lm = list.layoutManager as LinearLayoutManager
        assertTrue(first in lm.findFirstVisibleItemPosition()..lm.findLastVisibleItemPosition())
        // Lifting the finger hides the tip again.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5f, y, 0))
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.tipsView).visibility)
    }

    @Test
    fun tappedRowReturnsItsDialCode() {
        rows()[2].performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The dial code comes back as an Int extra under "data"; the 0 here is only the default if
        // the extra is missing.
        assertEquals(CountryList.countries[2].dialCode, shadowOf(activity).resultIntent.getIntExtra("data", 0))
        assertTrue(activity.isFinishing)
    }
}

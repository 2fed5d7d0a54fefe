/*
 * Checks that AliceModelBean and AliceChangeColorParam come back equal after being written to a
 * Parcel and read from it.
 */
package com.daldetec.librenderer

import android.os.Parcel
import android.os.Parcelable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AliceModelBeanTest {
    private fun <T : Parcelable> roundTrip(value: T): T? = Parcel.obtain().run {
        writeParcelable(value, 0)
        // Rewinds so reading starts at the written value. The bean's class loader lets the classes
        // be found, and the parcel is recycled after the read.
        setDataPosition(0)
        readParcelable<T>(AliceModelBean::class.java.classLoader).also { recycle() }
    }

    @Test fun beanAndColourSurviveAParcel() {
        val bean = AliceModelBean(2, 3, 0, 4, "A1", "B2", "C3", "D4", "/m", false, true)
        assertEquals(bean, roundTrip(bean))
        val colour = AliceChangeColorParam("hairColor", 2, "c1")
        assertEquals(colour, roundTrip(colour))
    }
}

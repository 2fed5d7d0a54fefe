/*
 * Checks that the app's DataBinderMapperImpl lists exactly one dependency, the data-binding base
 * adapters mapper, compared by class.
 */
package com.daldetec.alice

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataBinderMapperImplTest {

    @Test
    fun dependenciesAreTheBaseAdaptersMapper() {
        val dependencies = DataBinderMapperImpl().collectDependencies()
        assertEquals(listOf(androidx.databinding.library.baseAdapters.DataBinderMapperImpl::class.java),
            dependencies.map { it.javaClass })
    }
}

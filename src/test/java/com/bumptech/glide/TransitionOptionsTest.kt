package com.bumptech.glide

import com.bumptech.glide.request.transition.TransitionFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Test

class TransitionOptionsTest {
    private class Options : m_2<Options, Any>()

    @Test
    fun cloneIsEqualUntilItsTransitionChanges() {
        val options = Options()
        val copy = options.clone()
        assertNotSame(options, copy)
        assertEquals(options, copy)
        assertEquals(options.hashCode(), copy.hashCode())
        copy.a = TransitionFactory<Any> { _, _ -> null }
        assertNotEquals(options, copy)
        assertEquals(copy.c(), copy.clone().c())
    }
}

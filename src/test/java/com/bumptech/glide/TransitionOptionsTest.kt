/*
 * Checks clone, equals and hashCode of BaseTransitionOptions through a minimal subclass: a clone
 * is a distinct but equal object until its transition factory changes.
 */
package com.bumptech.glide

import com.bumptech.glide.request.transition.TransitionFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Test

class TransitionOptionsTest {
    private class Options : BaseTransitionOptions<Options, Any>()

    @Test
    fun cloneIsEqualUntilItsTransitionChanges() {
        val options = Options()
        val copy = options.clone()
        assertNotSame(options, copy)
        assertEquals(options, copy)
        assertEquals(options.hashCode(), copy.hashCode())
        copy.transitionFactory = TransitionFactory<Any> { _, _ -> null }
        assertNotEquals(options, copy)
        /**
         * Cloning carries the factory over, so clones of the changed copy compare equal in their
         * factory.
         */
        assertEquals(copy.getTransitionFactory(), copy.clone().getTransitionFactory())
    }
}

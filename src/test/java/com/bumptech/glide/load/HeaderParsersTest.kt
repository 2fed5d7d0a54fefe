/*
 * Tests HeaderParsers, which asks a list of ImageHeaderParsers in order for an image type or
 * orientation and returns the first known answer. Each fake parser consumes one byte, so a later
 * parser sees the first byte only if the input is rewound between parsers. The tests cover a
 * markable stream, a stream without mark support, a ByteBuffer and null input.
 */
package com.bumptech.glide.load

import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.io.FilterInputStream
import java.io.InputStream
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class HeaderParsersTest {
    private val pool = LruArrayPool()
    private val bytes = byteArrayOf(1, 2, 3)

    /** Reads the first byte; knows the header only when it is [first]. */
    private class FirstByteParser(val first: Int, val orientation: Int, val type: ImageType) : ImageHeaderParser {
        // Each read advances the input, so an answer from any parser after the first shows that
        // the input was reset.
        override fun getType(`is`: InputStream) = if (`is`.read() == first) type else ImageType.UNKNOWN
        override fun getType(buffer: ByteBuffer) = if (buffer.get().toInt() == first) type else ImageType.UNKNOWN
        override fun getOrientation(`is`: InputStream, pool: ArrayPool) = if (`is`.read() == first) orientation else -1
        override fun getOrientation(buffer: ByteBuffer, pool: ArrayPool) =
            if (buffer.get().toInt() == first) orientation else -1
    }

    /**
     * The first parser wants byte 9 and answers unknown on input that starts with 1, consuming
     * that byte. The second must see byte 1 again to give 6 or PNG. The third also matches, but
     * its 8 or JPEG must never be returned because the second already answered.
     */
    private val parsers = listOf(
        FirstByteParser(9, 3, ImageType.GIF),
        FirstByteParser(1, 6, ImageType.PNG),
        FirstByteParser(1, 8, ImageType.JPEG),
    )
    /**
     * Only the byte-9 parser, so input starting with 1 yields -1 or UNKNOWN.
     */
    private val unknownOnly = parsers.take(1)

    /**
     * markSupported returns false, yet the tests expect the second parser to still see the first
     * byte.
     */
    private fun unmarkable() = object : FilterInputStream(ByteArrayInputStream(bytes)) {
        override fun markSupported() = false
    }

    @Test
    fun firstKnownOrientationWinsWithInputResetAfterEachParser() {
        assertEquals(6, HeaderParsers.getOrientation(parsers, ByteArrayInputStream(bytes), pool))
        assertEquals(6, HeaderParsers.getOrientation(parsers, unmarkable(), pool))
        assertEquals(6, HeaderParsers.getOrientation(parsers, ByteBuffer.wrap(bytes), pool))
        assertEquals(-1, HeaderParsers.getOrientation(unknownOnly, ByteArrayInputStream(bytes), pool))
    }

    @Test
    fun firstKnownTypeWinsWithInputResetAfterEachParser() {
        assertEquals(ImageType.PNG, HeaderParsers.getType(parsers, ByteArrayInputStream(bytes), pool))
        assertEquals(ImageType.PNG, HeaderParsers.getType(parsers, unmarkable(), pool))
        // The ByteBuffer overload of getType takes no pool.
        assertEquals(ImageType.PNG, HeaderParsers.getType(parsers, ByteBuffer.wrap(bytes)))
        assertEquals(ImageType.UNKNOWN, HeaderParsers.getType(unknownOnly, ByteArrayInputStream(bytes), pool))
    }

    @Test
    fun nullInputIsUnknown() {
        // The casts choose the InputStream or ByteBuffer overload for a null argument.
        assertEquals(-1, HeaderParsers.getOrientation(parsers, null as InputStream?, pool))
        assertEquals(-1, HeaderParsers.getOrientation(parsers, null as ByteBuffer?, pool))
        assertEquals(ImageType.UNKNOWN, HeaderParsers.getType(parsers, null as InputStream?, pool))
        assertEquals(ImageType.UNKNOWN, HeaderParsers.getType(parsers, null))
    }
}

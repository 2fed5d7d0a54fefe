/*
 * Checks small HTTP/2 pieces without Robolectric: the no-op frame listener, Settings defaults and
 * merging, and the message of StreamResetException.
 */
package http2

import okhttp3.internal.http2.ErrorCode
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class Http2Test {

    @Test
    fun noOpListenerAcceptsEveryStreamAndSkipsExactlyTheData() {
        val listener = FrameListener.NO_OP_LISTENER
        val source = Buffer().writeUtf8("dataNEXT")
        assertTrue(listener.onRequest(3, emptyList()))
        assertTrue(listener.onHeaders(3, emptyList(), false))
        // onData must consume exactly byteCount (4) bytes, leaving "NEXT" for the next frame.
        assertTrue(listener.onData(3, source, 4, true))
        assertEquals("NEXT", source.readUtf8())
    }

    @Test
    fun unsetSettingsAnswerDefaults() {
        val settings = Settings()
        // An unset header table size reads -1, the initial window defaults to 65535, and
        // concurrent streams default to Int.MAX_VALUE.
        assertEquals(-1, settings.headerTableSize())
        assertEquals(65535, settings.initialWindowSize())
        assertEquals(Int.MAX_VALUE, settings.maxConcurrentStreams())
        assertEquals(16384, settings.valueOrDefault(16384))
        assertEquals(0, settings.size())
    }

    @Test
    fun mergeTakesOnlySetValuesAndIdsOutsideTheRangeAreDropped() {
        val settings = Settings().set(Settings.HEADER_TABLE_SIZE, 4096).set(Settings.INITIAL_WINDOW_SIZE, 100)
        val other = Settings().set(Settings.INITIAL_WINDOW_SIZE, 200).set(Settings.MAX_CONCURRENT_STREAMS, 8)
            .set(5, 32768).set(10, 1).set(-1, 1)
        // Of five sets, ids 10 and -1 fall outside the accepted range and are dropped, which
        // leaves 3.
        assertEquals(3, other.size())
        settings.merge(other)
        assertEquals(4096, settings.headerTableSize())
        assertEquals(200, settings.initialWindowSize())
        assertEquals(8, settings.maxConcurrentStreams())
        assertEquals(32768, settings.valueOrDefault(16384))
        // merge overwrites only ids set in other. Header table 4096 stays, the window goes from
        // 100 to 200, and max concurrent streams and id 5 are added, giving 4 values.
        assertEquals(4, settings.size())
    }

    @Test
    fun streamResetExceptionNamesItsErrorCode() {
        val e = StreamResetException(ErrorCode.REFUSED_STREAM)
        assertEquals("stream was reset: REFUSED_STREAM", e.message)
    }
}

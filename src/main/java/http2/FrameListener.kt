package http2

import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Header
import okio.BufferedSource
import java.io.IOException

/** Receives stream events. [NO_OP_LISTENER] returns true everywhere and skips incoming data. */
interface FrameListener {
    /**
     * A stream was reset.
     *
     * @param streamId the stream ID of the request that errored.
     * @param errorCode the reason for the reset.
     */
    fun onReset(streamId: Int, errorCode: ErrorCode)

    /**
     * A new stream was received.
     *
     * @param streamId the stream ID of the request.
     * @param requestHeaders metadata about the incoming request.
     */
    fun onRequest(streamId: Int, requestHeaders: List<Header>): Boolean

    /**
     * A stream response was received.
     *
     * @param streamId the stream ID of the response.
     * @param inFinished true when an end-of-stream flag is signaled.
     * @param responseHeaders metadata about the response.
     */
    fun onHeaders(streamId: Int, responseHeaders: List<Header>, inFinished: Boolean): Boolean

    /**
     * A stream response was received with content.
     *
     * @param streamId the stream ID of the content.
     * @param source the content of this stream.
     * @param byteCount the number of bytes read from source before returning.
     * @param inFinished true when an end-of-stream flag is signaled.
     */
    @Throws(IOException::class)
    fun onData(streamId: Int, source: BufferedSource, byteCount: Int, inFinished: Boolean): Boolean

    companion object {
        @JvmField
        val NO_OP_LISTENER: FrameListener = NoOpFrameListener()

        /**
         * Keeps no state, so the single shared instance can serve every stream.
         */
        class NoOpFrameListener : FrameListener {
            override fun onReset(streamId: Int, errorCode: ErrorCode) {}

            // Accepts every incoming stream.
            override fun onRequest(streamId: Int, requestHeaders: List<Header>): Boolean = true

            override fun onHeaders(streamId: Int, responseHeaders: List<Header>, inFinished: Boolean): Boolean = true

            // Returns true for all data after consuming it.
            override fun onData(streamId: Int, source: BufferedSource, byteCount: Int, inFinished: Boolean): Boolean {
                // The contract requires byteCount bytes to be read from source before returning,
                // so the data is skipped rather than ignored; leaving it unread would put it ahead
                // of whatever is read next.
                source.skip(byteCount.toLong())
                return true
            }
        }
    }
}

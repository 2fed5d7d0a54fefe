package http2

import okhttp3.internal.http2.ErrorCode
import java.io.IOException

/** Thrown when a stream was reset. */
class StreamResetException(
    /** Why the stream was reset. */
    @JvmField val errorCode: ErrorCode
) : IOException("stream was reset: $errorCode")

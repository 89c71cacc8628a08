package rtsp

import java.io.IOException

/** An RTSP playback error, from a message or a cause. */
open class RtspPlaybackException : IOException {
    constructor(message: String?) : super(message)
    constructor(cause: Throwable?) : super(cause)
}

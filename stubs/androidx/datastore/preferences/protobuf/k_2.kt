// Stand-in for the media library's RTSP playback error: an IOException from a message or a cause.
package androidx.datastore.preferences.protobuf

import java.io.IOException

/** An RTSP playback error. */
open class k_2 : IOException {
    constructor(message: String?) : super(message)
    constructor(cause: Throwable?) : super(cause)
}

package rtsp

import android.net.Uri
import collect.FrozenMap

/** A sent request awaiting its response: method, full headers, uri and the extra headers it was built with. */
class PendingRequest(val method: Int, val headers: RtspHeaders, val uri: Uri, val extraHeaders: FrozenMap<Any?, Any?>)

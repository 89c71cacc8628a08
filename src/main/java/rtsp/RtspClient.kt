/*
 * Holds one RTSP session's mutable state, which MessageChannel, ResponseHandler and KeepAlive all
 * read and change. Requests go out through writer and wait in pendingRequests by CSeq, and
 * continueSetup drains pendingTracks one SETUP at a time.
 */
package rtsp

import android.net.Uri
import collect.MapFactory
import java.io.OutputStream
import java.util.ArrayDeque

/** Client side of one RTSP session: its state, session, credentials, pending requests and tracks still to set up. */
class RtspClient(var uri: Uri, val userAgent: String?, val transport: String, val sessionListener: SessionListener, val playbackListener: PlaybackListener, output: OutputStream) {
    val writer = MessageWriter(output)
    val messageChannel = MessageChannel(this)
    val pendingRequests = HashMap<Int, PendingRequest>()
    val pendingTracks = ArrayDeque<Uri>()
    var state = 0
    var sessionId: String? = null
    /**
     * Sixty seconds, the same default the Session parser uses when no timeout is given.
     */
    var sessionTimeoutMs = 60000L
    var keepAlive: KeepAlive? = null
    /**
     * Null unless the uri carries user:password; Authorization also needs a stored challenge.
     */
    var authInfo = RtspMessageUtil.parseUserInfo(uri)
    var authAttempted = false
    lateinit var authChallenge: AuthChallenge
    val hasAuthChallenge get() = ::authChallenge.isInitialized
    /**
     * Long.MIN_VALUE + 1 stands for no seek position, which handlePause checks.
     */
    var seekPositionUs = -9223372036854775807L
    fun continueSetup() {
        // An empty queue sends nothing; each call removes one track.
        val track = pendingTracks.poll() ?: return
        // SETUP (method 10) targets the track uri with this client's Transport value and current
        // session id.
        messageChannel.sendRequest(messageChannel.buildRequest(10, sessionId, MapFactory.of(1, arrayOf("Transport", transport), null), track))
    }
    companion object {
        fun dispatchRtspError(client: RtspClient, error: Throwable) = client.sessionListener.onSessionError(error.message, error)
    }
}

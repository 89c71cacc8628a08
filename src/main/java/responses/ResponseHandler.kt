/*
 * Reacts to RTSP replies on behalf of an RtspClient. handleDescribe queues one track uri per media
 * control and starts the SETUP chain. handlePause sets the client to state 1 and, when a seek
 * position is set, sends PLAY from it.
 */
package responses

import collect.MapFactory
import rtsp.RtspClient
import rtsp.RtspHeaders
import rtsp.RtspMessageUtil
import rtsp.SessionDescription
import java.util.Locale

/** The RTSP client's response pipe ([owner] is the client), or a DESCRIBE response's headers and description. */
class ResponseHandler private constructor(val owner: Any?, val headers: RtspHeaders?, val description: SessionDescription?) {
    constructor(client: RtspClient) : this(client, null, null)
    constructor(kind: Int, headers: RtspHeaders, description: SessionDescription) : this(null, headers, description)
    private val client get() = owner as RtspClient
    fun handleDescribe(response: ResponseHandler) {
        for (control in response.description!!.controls) client.pendingTracks.add(RtspMessageUtil.resolve(client.uri, control))
        // Sends SETUP for the first queued track only; the rest stay queued.
        client.continueSetup()
    }
    fun handlePause() {
        val cl = client
        cl.state = 1
        // This is the initial value of seekPositionUs, meaning no seek, so no PLAY is sent.
        if (cl.seekPositionUs == -9223372036854775807L) return
        // Locale.US keeps the decimal point; 2500000 us gives npt=2.500-.
        val range = String.format(Locale.US, "npt=%.3f-", cl.seekPositionUs / 1e6)
        cl.messageChannel.run { sendRequest(buildRequest(6, cl.sessionId, MapFactory.of(1, arrayOf("Range", range), null), cl.uri)) }
    }
}

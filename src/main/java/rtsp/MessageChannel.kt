/*
 * Turns method numbers and extra headers into numbered RTSP requests and writes them through the
 * client's MessageWriter. buildRequest takes the next CSeq, strips the user info and adds
 * Authorization once the client holds both credentials and a challenge. sendRequest files the
 * request under its CSeq in pendingRequests and remembers it for retryLastRequest.
 */
package rtsp

import android.net.Uri
import app.dispatch.HeadersBuilder
import collect.FrozenMap

/** Numbers, signs and sends the requests of [client] (to uris without user info). */
class MessageChannel(val client: RtspClient) {
    /**
     * Starts at 0 and grows by one per built request, whether or not it is sent.
     */
    var nextCSeq = 0
    private var last: PendingRequest? = null
    fun buildRequest(method: Int, sessionId: String?, headers: FrozenMap<Any?, Any?>, uri: Uri): PendingRequest {
        val target = uri.buildUpon().encodedAuthority(uri.encodedAuthority?.substringAfter('@')).build()
        val h = HeadersBuilder(nextCSeq++, client.userAgent, sessionId)
        for (k in headers.keys) h.add(k as String, headers[k] as String)
        val auth = client.authInfo
        if (auth != null && client.hasAuthChallenge) h.add("Authorization", client.authChallenge.authorization(auth, method, target))
        return PendingRequest(method, RtspHeaders(h), target, headers)
    }
    fun sendRequest(request: PendingRequest) {
        val m = request.headers.map
        client.pendingRequests[request.headers.get("CSeq").toInt()] = request
        last = request
        // Request line, one "Name: value" line per value, then two empty strings, so the CRLF join
        // ends the message with a blank line.
        client.writer.send(listOf(RtspMessageUtil.methodName(request.method) + " ${request.uri} RTSP/1.0") + m.map.keys.flatMap { k -> m.get(k).map { "$k: $it" } } + "" + "")
    }
    fun retryLastRequest() {
        val r = last ?: return
        // Rebuilding gives the retry a fresh CSeq, and an Authorization header if a challenge has
        // arrived since; it keeps the old Session value.
        sendRequest(buildRequest(r.method, r.headers.get("Session"), r.extraHeaders, r.uri))
    }
}

package rtsp

/** A parsed Session header: the timeout in ms and the session id. */
class SessionHeader(val timeoutMs: Long, val sessionId: String)

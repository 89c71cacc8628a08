package rtsp

/** An RTSP reply: its status, headers and body. */
class RtspResponse(val status: Int, val headers: RtspHeaders, val body: String)

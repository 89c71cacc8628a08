package rtsp

/** A parsed Session header: timeout in ms in [a], session id in [b]. */
class SessionHeader(val a: Long, val b: Any?)

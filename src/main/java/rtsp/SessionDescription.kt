package rtsp

/** A session description: the control of each media section, in order. */
class SessionDescription(val controls: List<String>)

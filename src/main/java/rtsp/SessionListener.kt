package rtsp

/** Told when the RTSP session fails. */
fun interface SessionListener {
    fun onSessionError(message: String?, error: Throwable?)
}

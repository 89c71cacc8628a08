package rtsp

/** The server does not support the transport a SETUP asked for. */
class TransportException(message: String) : RtspPlaybackException(message)

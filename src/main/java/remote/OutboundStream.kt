package remote

/** The stream that sends writes. */
class OutboundStream : StreamManager.Stream()

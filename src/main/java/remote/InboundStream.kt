package remote

/** The stream that watches queries. */
class InboundStream : StreamManager.Stream()

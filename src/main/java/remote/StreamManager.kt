package remote

/** Owns the write and watch streams and whether the network is enabled. */
class StreamManager(val writeStream: Any?, val watchStream: Any?, val stateTracker: Any?) {
    var networkEnabled = true
    private fun streams() = listOf(writeStream as Stream, watchStream as Stream)
    fun stopStreams() = streams().forEach(Stream::stop)
    fun startStreams() {
        networkEnabled = true
        streams().forEach(Stream::start)
    }
    /** A stream in state 0 (initial), 1 (started) or 2 (stopped). */
    abstract class Stream {
        var state = 0
            private set
        fun start() {
            state = 1
        }
        fun stop() {
            state = 2
        }
        fun reset() {
            state = 0
        }
    }
}

package app.dispatch

/** Runs a nested task inside [section] while [monitor] is still open. */
class SynchronizedRunner(val monitor: Monitor, val section: Section) {
    /** Refuses work once closed. */
    class Monitor {
        @Volatile private var closed = false
        fun close() { closed = true }
        fun check() = check(!closed) { "closed" }
    }
    /** A lock and the number of times it has been entered. */
    class Section {
        val lock = Any()
        var entries = 0
        fun enter() { entries++ }
    }
}

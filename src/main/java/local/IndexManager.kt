package local

/** Holds the configured indexes once started. */
class IndexManager {
    var started = false
        private set
    var indexes: List<*>? = emptyList<Any?>()
        private set
    fun start() {
        started = true
    }
    fun configure(indexes: List<*>?) {
        this.indexes = indexes
    }
}

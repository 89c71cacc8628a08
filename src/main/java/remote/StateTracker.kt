package remote

/** Keeps the last online state it was given. */
class StateTracker {
    var state = 0
        private set
    fun update(state: Int) {
        this.state = state
    }
}

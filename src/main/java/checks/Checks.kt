package checks

/** Preconditions: a false argument check throws IllegalArgumentException, a false state check IllegalStateException. */
object Checks {
    fun checkArgument(condition: Boolean) {
        if (!condition) throw IllegalArgumentException()
    }

    fun checkState(condition: Boolean) {
        if (!condition) throw IllegalStateException()
    }
}

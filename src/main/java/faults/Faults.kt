package faults

/** Reached only for a value that has no case: always throws IllegalArgumentException. */
object Faults {
    fun fail() {
        throw IllegalArgumentException()
    }
}

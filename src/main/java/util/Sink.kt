package util

/** Accepts values. */
fun interface Sink {
    fun accept(value: Any?)
}

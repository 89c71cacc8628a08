package util

/** Told once something is ready. */
fun interface ReadyCallback {
    fun onReady()
}

// Stand-in for the lifecycle event observer interface.
package androidx.lifecycle

/** Told each lifecycle event of its source. */
fun interface r_2 {
    fun onStateChanged(source: Any, event: Lifecycle.Event)
}

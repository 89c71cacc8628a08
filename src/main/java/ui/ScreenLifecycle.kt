package ui

import androidx.lifecycle.Lifecycle.Event
import androidx.lifecycle.r_2
import java.util.concurrent.CopyOnWriteArrayList

/** Tells each observer every lifecycle event of [source]. */
class ScreenLifecycle(private val source: Any) {
    private val observers = CopyOnWriteArrayList<r_2>()
    fun a(observer: r_2) { observers.add(observer) }
    fun handle(event: Event) = observers.forEach { it.onStateChanged(source, event) }
}

package ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.CopyOnWriteArrayList

/** Tells each observer every lifecycle event of [source]. */
class ScreenLifecycle(private val source: LifecycleOwner) : Lifecycle() {
    private val observers = CopyOnWriteArrayList<LifecycleEventObserver>()
    override var currentState = State.INITIALIZED
        private set
    override fun addObserver(observer: LifecycleObserver) { observers.add(observer as LifecycleEventObserver) }
    override fun removeObserver(observer: LifecycleObserver) { observers.remove(observer) }
    fun handle(event: Event) {
        currentState = event.targetState
        observers.forEach { it.onStateChanged(source, event) }
    }
}

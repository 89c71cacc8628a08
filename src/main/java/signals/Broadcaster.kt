package signals

import java.util.concurrent.CopyOnWriteArraySet

/** Keeps the subscribers its signals go to. */
class Broadcaster {
    val subscribers = CopyOnWriteArraySet<Any?>()
    fun unregister(subscriber: Any?) = subscribers.remove(subscriber)
}

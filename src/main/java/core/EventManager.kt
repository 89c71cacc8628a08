package core

import store.FirestoreException

/** Passes each event on to every listener in [listeners]. */
class EventManager : QueryListener {
    val listeners = HashSet<QueryListener>()
    override fun onEvent(value: Any?, error: FirestoreException?) = listeners.forEach { it.onEvent(value, error) }
}

package core

import store.FirestoreException

/** Receives query events: a value, or an error. */
fun interface QueryListener {
    fun onEvent(value: Any?, error: FirestoreException?)
}

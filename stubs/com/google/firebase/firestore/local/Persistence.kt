// Stand-in for the store's persistence, which runs labelled actions.
package com.google.firebase.firestore.local

/** Runs each action at once. */
class Persistence {
    fun runTransaction(label: String, action: Runnable) = action.run()
}

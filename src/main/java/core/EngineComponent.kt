package core

import com.google.firebase.firestore.local.Persistence
import auth.Account
import bridge.Delegate
import local.IndexManager
import local.PayloadSink
import local.WriteQueue
import store.FirestoreException

/**
 * The engine (backing: the local store, current: the user) or a local store (backing: the
 * persistence, current: the PayloadSink); a local store keeps one WriteQueue per user.
 */
class EngineComponent(
    val backing: Any?,
    var current: Any?,
    val network: Any? = null,
    val observer: Any? = null,
    val localDocuments: Any? = null,
    val indexManager: Any? = null,
) {
    val pendingWriteTasks: Any? = HashMap<Int, MutableList<Any?>>()
    val writeQueues = HashMap<Account, WriteQueue>()
    var mutationQueue: Any? = null
    fun emitChanges(changes: Any?, error: FirestoreException?) = (observer as QueryListener).onEvent(changes, error)
    fun handleUserChange(user: Account) {
        mutationQueue = writeQueues.getOrPut(user, ::WriteQueue)
    }
    companion object {
        /** A local store on [persistence] for [user]; its PayloadSink fills the map its local documents read. */
        fun localStore(persistence: Persistence, user: Account) = HashMap<Any?, Any?>().let {
            EngineComponent(persistence, PayloadSink(it), localDocuments = Delegate(it), indexManager = IndexManager()).apply { handleUserChange(user) }
        }
    }
}

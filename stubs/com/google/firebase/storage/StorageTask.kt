// Stand-in for the storage task: only its lock.
package com.google.firebase.storage

/** A storage task whose [syncObject] guards its listeners. */
class StorageTask {
    val syncObject = Any()
}

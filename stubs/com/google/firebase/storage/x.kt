// Stand-in for the storage task: only its lock.
package com.google.firebase.storage

/** A storage task whose lock [a] guards its listeners. */
class x {
    val a = Any()
}

// Stand-in for the storage task's listener manager: its queue, map and task.
package com.google.firebase.storage

import java.util.concurrent.ConcurrentLinkedQueue

/** Keeps the listeners of task [d] in a queue and a map. */
class e0_2(val d: Any?) {
    val b: Any? = ConcurrentLinkedQueue<Any?>()
    val c: Any? = HashMap<Any?, Any?>()
}

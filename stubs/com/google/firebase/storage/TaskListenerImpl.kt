// Stand-in for the storage task's listener manager: its queue, map and task.
package com.google.firebase.storage

import java.util.concurrent.ConcurrentLinkedQueue

/** Keeps the listeners of [task] in a queue and a map. */
class TaskListenerImpl(val task: StorageTask) {
    val listenerQueue = ConcurrentLinkedQueue<Any?>()
    val handlerMap = HashMap<Any?, Any?>()
}

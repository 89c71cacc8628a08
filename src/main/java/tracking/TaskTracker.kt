package tracking

import java.util.Collections

/** The storage tasks in progress across the process. */
class TaskTracker {
    val tasks: MutableSet<Any?> = Collections.synchronizedSet(HashSet())
    fun remove(task: Any?) = tasks.remove(task)
    companion object {
        @JvmField val instance = TaskTracker()
    }
}

package serial

import app.dispatch.DispatchTask
import java.util.ArrayDeque
import java.util.concurrent.Executor

/** Runs its tasks one at a time, in order, on [executor]. */
class TaskQueue(private val executor: Executor) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null
    @Synchronized
    override fun execute(task: Runnable) {
        tasks.add(task)
        if (active == null) next()
    }
    @Synchronized
    fun next() {
        active = tasks.poll()
        active?.let { executor.execute(DispatchTask(7, it, this)) }
    }
}

package runtime

import model.WorkId

/** Told when a unit of work has finished executing. */
fun interface ExecutionListener {
    fun onExecuted(id: WorkId?, needsReschedule: Boolean)
}

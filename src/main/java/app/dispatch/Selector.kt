package app.dispatch

import selection.SelectionRequest
import selection.SelectionResult
import java.util.concurrent.atomic.AtomicReference

/** Picks the candidate whose label is [parameters] and keeps the last result. */
class Selector(var parameters: String?) {
    val lastResult = AtomicReference<SelectionResult>()
    fun select(request: SelectionRequest?, parameters: String?, from: Int): SelectionResult {
        val c = request!!.candidates
        return SelectionResult((from until c.size).firstOrNull { c[it].equals(parameters, true) } ?: -1)
    }
}

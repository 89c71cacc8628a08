// Stand-in for the Play services task completion source: completes once, with a result or an exception.
package com.google.android.gms.tasks

/** Completes once; the outcome stays readable. */
class TaskCompletionSource<T> {
    var result: T? = null
        private set
    var exception: Exception? = null
        private set
    var isComplete = false
        private set
    fun setResult(result: T) = complete { this.result = result }
    fun setException(exception: Exception) = complete { this.exception = exception }
    private fun complete(outcome: () -> Unit) {
        check(!isComplete)
        outcome()
        isComplete = true
    }
}

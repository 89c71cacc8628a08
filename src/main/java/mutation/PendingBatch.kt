package mutation

/** A batch of changes not yet acknowledged. */
class PendingBatch(val batchId: Int, val mutations: List<Change>)

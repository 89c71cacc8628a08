package local

import com.google.protobuf.l_2
import mutation.PendingBatch

/** One user's pending write batches, in order, and the last stream token. */
class WriteQueue {
    val batches = ArrayList<PendingBatch>()
    var started = false
        private set
    var lastStreamToken: l_2? = null
        private set
    fun start() {
        started = true
    }
    fun highestUnacknowledgedBatchId() = batches.lastOrNull()?.batchId ?: -1
    fun allBatches() = ArrayList(batches)
    fun setLastStreamToken(token: l_2?) {
        lastStreamToken = token
    }
}

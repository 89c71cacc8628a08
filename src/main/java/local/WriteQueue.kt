package local

import com.google.protobuf.ByteString
import mutation.PendingBatch

/** One user's pending write batches, in order, and the last stream token. */
class WriteQueue {
    val batches = ArrayList<PendingBatch>()
    var started = false
        private set
    var lastStreamToken: ByteString? = null
        private set
    fun start() {
        started = true
    }
    fun highestUnacknowledgedBatchId() = batches.lastOrNull()?.batchId ?: -1
    fun allBatches() = ArrayList(batches)
    fun setLastStreamToken(token: ByteString?) {
        lastStreamToken = token
    }
}

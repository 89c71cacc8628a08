package core

import com.google.firebase.firestore.local.Persistence
import app.dispatch.DispatchTask
import auth.Account
import bridge.Delegate
import bundle.Payload
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.FirebaseFirestore
import com.google.protobuf.ByteString
import local.IndexManager
import local.PayloadSink
import local.WriteQueue
import mutation.Change
import mutation.PendingBatch
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import remote.*
import store.ErrorCode
import store.FirestoreException
import store.SnapshotObserver

/** Jobs 5, 10–14, 17 and 18 on a client core joined as the program joins it. */
class StoreJobsTest {
    @get:Rule val tmp = TemporaryFolder()
    private val a = Account("a")
    private val local = EngineComponent.localStore(Persistence(), a)
    private val sm = StreamManager(OutboundStream(), InboundStream(), StateTracker())
    private val core = ClientCore(local, sm, a)
    private val events = ArrayList<Pair<Any?, Any?>>()
    private fun run(op: Int, t: Any?, arg: Any?) = DispatchTask(op, t, arg).run()
    private fun queue() = local.mutationQueue as WriteQueue
    private fun await() = TaskCompletionSource<Any?>().also { run(10, core, it) }
    private fun states() = listOf(sm.writeStream, sm.watchStream).map { (it as StreamManager.Stream).state }

    @Test fun clearPersistence() {
        val f = tmp.newFile("firestore.k.db")
        val t = TaskCompletionSource<Any?>().also { run(5, FirebaseFirestore(tmp.root, "db", "k"), it) }
        assertFalse(f.exists())
        assertTrue(t.isComplete && t.exception == null)
        tmp.newFolder("firestore.k.x", "y")
        val e = TaskCompletionSource<Any?>().also { run(5, FirebaseFirestore(tmp.root, "x", "k"), it) }
        assertEquals(ErrorCode.UNKNOWN, (e.exception as FirestoreException).code)
    }

    @Test fun awaitPendingWrites() {
        assertTrue(await().isComplete)
        queue().batches.add(PendingBatch(12, emptyList()))
        val t = listOf(await(), await())
        assertEquals(mapOf(12 to t), core.engine.pendingWriteTasks)
        assertFalse(t[0].isComplete)
    }

    @Test fun changeUser() {
        run(14, core, QueryListener { v, e -> events += v to e })
        queue().batches.add(PendingBatch(1, listOf(Change("A"))))
        val w = await()
        assertThrows(NullPointerException::class.java) { run(11, core, null) }
        assertEquals(a, core.engine.current)
        run(11, core, Account("a"))
        assertFalse(w.isComplete)
        val b = Account("b")
        val qb = WriteQueue().apply { batches.add(PendingBatch(2, listOf(Change("B")))) }
        local.writeQueues[b] = qb
        (local.current as PayloadSink).documents.putAll(mapOf("A" to 1, "B" to 2, "C" to 3))
        run(11, core, b)
        assertEquals(ErrorCode.CANCELLED, (w.exception as FirestoreException).code)
        assertEquals(emptyMap<Any, Any>(), core.engine.pendingWriteTasks)
        assertSame(qb, queue())
        assertTrue(qb.started && (local.indexManager as IndexManager).started)
        assertEquals(listOf(null to null, mapOf("A" to 1, "B" to 2) to null), events)
        assertTrue(sm.networkEnabled)
        assertEquals(listOf(1, 1), states())
        assertEquals(1, (sm.stateTracker as StateTracker).state)
        sm.networkEnabled = false
        sm.stopStreams()
        run(11, core, a)
        assertEquals(listOf(2, 2), states())
    }

    @Test fun indexesAndListeners() {
        run(12, core, arrayListOf("i"))
        assertEquals(listOf("i"), (local.indexManager as IndexManager).indexes)
        val o = SnapshotObserver { v, e -> events += v to e }
        run(14, core, o)
        assertEquals(setOf(o), core.eventManager.listeners)
        assertEquals(listOf(null to null), events)
        run(13, core, o)
        assertTrue(core.eventManager.listeners.isEmpty())
    }

    @Test fun payloadAndToken() {
        run(17, local, Payload(mapOf("k" to 1)))
        assertEquals(mapOf("k" to 1), (local.localDocuments as Delegate).target)
        val tok = ByteString.copyFromUtf8("t")
        run(18, local, tok)
        assertSame(tok, queue().lastStreamToken)
    }
}

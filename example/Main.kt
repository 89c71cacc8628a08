/*
 * Drives the RTSP client and the client core with hand-built inputs. The RtspClient writes into an
 * in-memory buffer, so whatever a job makes it send can be printed and then cleared. The core's
 * local store gets a write queue for the account alice, and one batch is put in that queue between
 * the two job 10 runs. Job 23 reports through a callback that prints either a result or an error.
 */
package example

import android.net.Uri
import com.google.firebase.firestore.local.Persistence
import app.dispatch.DispatchTask
import auth.Account
import collect.FrozenList
import collect.MapFactory
import com.google.android.gms.tasks.TaskCompletionSource
import core.ClientCore
import core.EngineComponent
import credentials.CredentialCallback
import credentials.CredentialResult
import local.WriteQueue
import mutation.Change
import mutation.PendingBatch
import remote.InboundStream
import remote.OutboundStream
import remote.StateTracker
import remote.StreamManager
import responses.ResponseHandler
import rtsp.RtspClient
import java.io.ByteArrayOutputStream

/** Runs jobs 4, 10 and 23 through DispatchTask on the library's own classes and prints what they produced. */
fun main() {
    val out = ByteArrayOutputStream()
    // The uri carries no user info, so authInfo stays null and no Authorization header is ever
    // added.
    val client = RtspClient(Uri.parse("rtsp://localhost:8554/stream"), "example", "RTP/AVP;unicast;client_port=5000-5001",
        { message, _ -> println("session error: $message") }, { startMs, _ -> println("playing from $startMs ms") }, out)
    fun job4(vararg lines: String) {
        DispatchTask(4, ResponseHandler(client), FrozenList.copyOf(lines.toList())).run()
        // MessageWriter joins lines with CRLF; plain newlines keep the printout readable.
        println(out.toString().replace("\r\n", "\n"))
        // Clearing the buffer makes each call print only what it wrote itself.
        out.reset()
    }
    // Sends OPTIONS (method 4) with CSeq 0 and records it in pendingRequests, so the reply below
    // with CSeq 0 matches it; the request text is discarded next.
    client.messageChannel.run { sendRequest(buildRequest(4, null, MapFactory.of(0, arrayOf(), null), client.uri)) }
    out.reset()
    println("== job 4: OPTIONS response; the client writes:")
    job4("RTSP/1.0 200 OK", "CSeq: 0", "Public: OPTIONS, DESCRIBE, SETUP, PLAY, TEARDOWN", "", "")
    println("== job 4: a request sent by the server; the client replies:")
    job4("GET_PARAMETER rtsp://localhost:8554/stream RTSP/1.0", "CSeq: 7", "", "")
    println("next CSeq: ${client.messageChannel.nextCSeq}")

    val user = Account("alice")
    val localStore = EngineComponent.localStore(Persistence(), user)
    val core = ClientCore(localStore, StreamManager(OutboundStream(), InboundStream(), StateTracker()), user)
    val idle = TaskCompletionSource<Any?>()
    DispatchTask(10, core, idle).run()
    println("== job 10 without a pending batch: complete=${idle.isComplete}")
    (localStore.mutationQueue as WriteQueue).batches.add(PendingBatch(12, listOf(Change("docs/a"))))
    val waiting = TaskCompletionSource<Any?>()
    DispatchTask(10, core, waiting).run()
    println("== job 10 with batch 12 pending: complete=${waiting.isComplete}, waiting on batches ${(core.engine.pendingWriteTasks as Map<*, *>).keys}")

    val callback = object : CredentialCallback {
        override fun onResult(result: CredentialResult?) = println("== job 23: credential result ${result?.credential}")
        override fun onError(error: Any?) = println("== job 23: credential error $error")
    }
    DispatchTask(23, callback, CredentialResult("token-for-alice")).run()
}

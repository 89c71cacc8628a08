/*
 * Runs one of twenty-nine small jobs chosen by opcode: run() casts target and argument to the
 * types that job expects and hands them to a private method, so the three constructor values are
 * the only state and each job relies on locks, queues or listeners owned by its target. The
 * largest job takes one RTSP message split into lines. Responses are matched to pending requests
 * by CSeq and move the client's state: SETUP sets state 1 and the session, PLAY sets state 2 and
 * starts a keep-alive, and redirects reset it to 0. Requests sent by the server get a 405 reply.
 * The other jobs work on a Firestore client (awaiting pending writes, switching user, configuring
 * indexes, adding or removing query listeners), pass credential results and errors to callbacks,
 * notify constraint and execution listeners, and unregister snapshot or task entries.
 */
package app.dispatch

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl
import audio.AudioHolder
import auth.Account
import base.Validation
import bridge.Delegate
import bundle.Payload
import checks.Checks
import collect.ArrayFrozenList
import collect.FrozenList
import collect.FrozenListBuilder
import collect.MapFactory
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.FirebaseFirestore
import common.ParserException
import constraintcontrol.ConstraintListener
import constraintstate.BlockedState
import constraintstate.ClearState
import constraintstate.ConstraintState
import constrainttracking.ConstraintTracker
import core.ClientCore
import core.EngineComponent
import core.QueryListener
import credentialerrors.CredentialError
import credentialrequests.RequestController
import credentials.CredentialCallback
import credentials.CredentialResult
import faults.Faults
import guards.Guard
import host.Dispatcher
import host.HostComponent
import keys.DocKeys
import local.ConfigureStep
import local.PayloadSink
import local.StartupStep
import local.StorageCleaner
import local.WriteQueue
import model.WorkId
import mutation.PendingBatch
import playback.PlaybackController
import remote.InboundStream
import remote.OutboundStream
import remote.StateTracker
import remote.StreamManager
import responses.ResponseHandler
import rtsp.KeepAlive
import rtsp.RangeTiming
import rtsp.RtpInfo
import rtsp.RtspClient
import rtsp.RtspHeaders
import rtsp.RtspMessageUtil
import rtsp.RtspPlaybackException
import rtsp.RtspResponse
import rtsp.SdpParser
import rtsp.TransportException
import runtime.Logger
import runtime.Processor
import runtime.StartToken
import selection.SelectionRequest
import selection.SelectionResult
import serial.TaskQueue
import signals.Broadcaster
import signin.SignInController
import store.ErrorCode
import store.FirestoreException
import store.SnapshotObserver
import store.SnapshotRegistration
import store.SnapshotSubscriber
import text.Concatenator
import tracking.TaskTracker
import ui.ScreenActivity
import util.MediaUtil
import util.ReadyCallback
import util.Sink
import work.WorkLauncher
import java.util.Arrays
import java.util.Locale
import kotlin.math.max

/**
 * Runnable that performs one of several small tasks, selected by [opcode], on [target] with [argument].
 */
class DispatchTask(
    val opcode: Int,
    val target: Any?,
    val argument: Any?,
) : Runnable {

    /**
     * If the opcode and the target type do not match, the cast throws ClassCastException before
     * any job starts. Every opcode outside 0..27 falls to the else branch, so opcode 99 behaves
     * exactly like 28.
     */
    override fun run() {
        when (opcode) {
            0 -> executeTask(target as SynchronizedRunner, argument as DispatchTask?)
            1 -> executeTask(target as Selector, argument as SelectionRequest?)
            2 -> executeTask(target as com.google.firebase.storage.TaskListenerImpl, argument)
            3 -> executeTask(target as ScreenActivity, argument as Dispatcher?)
            4 -> executeTask(target as ResponseHandler, argument as FrozenList<String>)
            5 -> executeTask(target as FirebaseFirestore, argument as TaskCompletionSource<Any?>?)
            6 -> executeTask(target as SnapshotRegistration, argument as SnapshotSubscriber?)
            7 -> executeTask(target as Runnable, argument as TaskQueue?)
            8 -> executeTask(target as Processor, argument as WorkId?)
            9 -> executeTask(target as Delegate, argument as StartToken?)
            10 -> awaitPendingWrites(target as ClientCore, argument as TaskCompletionSource<Any?>?)
            11 -> changeUser(target as ClientCore, argument as Account?)
            12 -> configureIndexes(target as ClientCore, argument as ArrayList<*>?)
            13 -> removeListener(target as ClientCore, argument as SnapshotObserver?)
            14 -> addListener(target as ClientCore, argument as QueryListener?)
            15 -> executeTask(target as Sink, argument)
            16 -> executeTask(target as PlaybackController, argument as SelectionResult?)
            17 -> loadPayload(target as EngineComponent, argument as Payload?)
            18 -> setStreamToken(target as EngineComponent, argument as com.google.protobuf.ByteString?)
            19 -> forwardException(target as CredentialCallback?, argument as Exception?)
            20 -> forwardRef(target as CredentialCallback?, argument as kotlin.jvm.internal.Ref.ObjectRef<*>?)
            21 -> executeTask(target as List<ConstraintListener>, argument as ConstraintTracker?)
            22 -> reportError(target as CredentialCallback, argument)
            23 -> reportResult(target as CredentialCallback, argument as CredentialResult?)
            24 -> deliverResult(target as RequestController, argument as CredentialResult?)
            25 -> deliverRefError(target as RequestController, argument as kotlin.jvm.internal.Ref.ObjectRef<*>?)
            26 -> deliverError(target as RequestController, argument as CredentialError?)
            27 -> executeTask(target as Context, argument as ReadyCallback?)
            else -> executeTask(target as SignInController, argument as kotlin.jvm.internal.Ref.ObjectRef<*>?)
        }
    }

    /**
     * Checks the monitor, then enters the section and runs the nested task while holding the
     * section's lock, so it cannot overlap other code that holds that lock. A null event throws
     * NullPointerException inside the lock, after enter() has already run.
     */
    private fun executeTask(eventHandler: SynchronizedRunner, event: DispatchTask?) {
        eventHandler.monitor.check()
        val section = eventHandler.section
        synchronized(section.lock) {
            section.enter()
            event!!.run()
        }
    }

    /**
     * The task is validated before the lock is taken. It is then removed from the HashMap, the
     * ConcurrentLinkedQueue and the global TaskTracker under one lock, so other holders of that
     * lock never see it in only some of them. Removing a task that is absent changes nothing.
     */
    private fun executeTask(listenerManager: com.google.firebase.storage.TaskListenerImpl, runTask: Any?) {
        Validation.validate(runTask)
        synchronized(listenerManager.task.syncObject) {
            listenerManager.handlerMap.remove(runTask)
            listenerManager.listenerQueue.remove(runTask)
            TaskTracker.instance.remove(runTask)
        }
    }

    private fun executeTask(
        activity: ScreenActivity,
        dispatcher: Dispatcher?,
    ) {
        // The callback forwards each later source and event, together with the dispatcher and the
        // activity, to HostComponent.onStateChanged. Only the registration happens now.
        activity.lifecycle.addObserver(androidx.lifecycle.LifecycleEventObserver { source, event ->
            HostComponent.onStateChanged(dispatcher, activity, source, event)
        })
    }

    /**
     * The lines are the status or request line, then headers up to the first empty line, then the
     * body. If the first line matches the status pattern, the message is a response to an earlier
     * request. Otherwise it must match the request pattern and gets a 405 reply. Both paths need
     * the empty separator after at least one line (emptyIndex > 0) and a numeric CSeq header. If
     * not, checkArgument or toInt throws, and these checks sit outside the ParserException
     * handler.
     */
    private fun executeTask(pipe: ResponseHandler, rtspHeaders: FrozenList<String>) {
        val rtspClient = pipe.owner as RtspClient
        val rtspHttpConnection = rtspClient.messageChannel
        val messageParser = rtspClient.pendingRequests
        val statusLinePattern = RtspMessageUtil.STATUS_LINE_PATTERN
        // The status line is matched twice: once to choose the branch and again to read group 1,
        // which is parsed as the numeric status code.
        if (statusLinePattern.matcher(rtspHeaders[0]).matches()) {
            val m = statusLinePattern.matcher(rtspHeaders[0])
            Checks.checkArgument(m.matches())
            val rspCode = m.group(1).toInt()

            // indexOf finds the first empty line. The lines between it and the first line are
            // headers, and everything after it is joined with CRLF as the body. For example, lines
            // [status, "CSeq: 3", "", "v=0"] give one header and the body "v=0".
            val emptyIndex = rtspHeaders.indexOf("")
            Checks.checkArgument(emptyIndex > 0)
            val headerList = rtspHeaders.subList(1, emptyIndex)
            val headersBuilder = HeadersBuilder(7, 0.toByte())
            headersBuilder.addLines(headerList)
            val cSeqAndSessionHeaders = RtspHeaders(headersBuilder)
            val sdpArgs = Concatenator(RtspMessageUtil.CRLF, 0)
            val sdpMessage = sdpArgs.join(rtspHeaders.subList(emptyIndex + 1, rtspHeaders.size))
            // CSeq links this response to the request sent with the same number. If no pending
            // entry matches, the response is dropped at the final return without any error.
            val sequenceNumber = cSeqAndSessionHeaders.get("CSeq").toInt()
            val listener = rtspClient.sessionListener
            val cseqAndRequest = messageParser.get(sequenceNumber)

            if (cseqAndRequest != null) {
                // The entry is removed before handling, so a second response with the same CSeq is
                // dropped.
                messageParser.remove(sequenceNumber)
                val rtspMethod = cseqAndRequest.method
                try {
                    // Only 200, 301, 302, 401 and 461 get their own handling. Any other code
                    // becomes an error made of the method name followed by the code, for example
                    // the name then " 404".
                    when (rspCode) {
                        200 -> {
                            when (rtspMethod) {
                                // A success for these request methods needs no further action.
                                1, 3, 7, 8, 9, 11, 12 -> return

                                // Both Session and Transport are required. The parsed session's
                                // two values are stored as sessionId and sessionTimeoutMs before
                                // setup continues. checkState rejects a client that is already in
                                // state -1.
                                10 -> { // SETUP
                                    val sessionHeader = cSeqAndSessionHeaders.get("Session")
                                    val transportHeader = cSeqAndSessionHeaders.get("Transport")
                                    if (sessionHeader == null || transportHeader == null) {
                                        throw ParserException.create("Missing mandatory session or transport header", null)
                                    }
                                    val parseSession = RtspMessageUtil.parseSessionHeader(sessionHeader)
                                    Checks.checkState(rtspClient.state != -1)
                                    rtspClient.state = 1
                                    rtspClient.sessionId = parseSession.sessionId
                                    rtspClient.sessionTimeoutMs = parseSession.timeoutMs
                                    rtspClient.continueSetup()
                                    return
                                }

                                // The Public header is parsed before the keep-alive check, so a
                                // malformed header still throws even when it would be ignored. If
                                // a keep-alive already exists, nothing else happens. An empty list
                                // counts as allowing method 2. A non-empty list without it ends
                                // the session with an error. Otherwise method 2, the session id,
                                // an Accept: application/sdp header and the uri are passed to
                                // rtspHttpConnection.
                                4 -> { // OPTIONS
                                    val publicSupportedMethodsHeader = cSeqAndSessionHeaders.get("Public")
                                    val publicSupportedMethods =
                                        FrozenList.copyOf(RtspMessageUtil.parseMethods(publicSupportedMethodsHeader))
                                    if (rtspClient.keepAlive != null) return
                                    if (!publicSupportedMethods.isEmpty() && !publicSupportedMethods.contains(2)) {
                                        listener.onSessionError("DESCRIBE not supported.", null)
                                        return
                                    }
                                    val uri = rtspClient.uri
                                    val string = rtspClient.sessionId
                                    rtspHttpConnection.sendRequest(rtspHttpConnection.buildRequest(2, string, MapFactory.of(1, arrayOf<Any?>("Accept", "application/sdp"), null), uri))
                                    return
                                }

                                2 -> { // DESCRIBE
                                    // The response headers and the body parsed as SDP are wrapped
                                    // in a ResponseHandler for handleDescribe. An SDP parse
                                    // failure reaches the ParserException handler below.
                                    pipe.handleDescribe(ResponseHandler(28, cSeqAndSessionHeaders, SdpParser.parse(sdpMessage)))
                                    return
                                }

                                6 -> { // PLAY
                                    // A missing Range header falls back to RangeTiming.DEFAULT. A
                                    // Range header that cannot be parsed throws to the outer
                                    // handler. RTP-Info differs: missing or unparsable, it just
                                    // gives an empty list.
                                    val rangeHeader = cSeqAndSessionHeaders.get("Range")
                                    val parseRange = if (rangeHeader == null) {
                                        RangeTiming.DEFAULT
                                    } else {
                                        RangeTiming.parse(rangeHeader)
                                    }

                                    val rtpInfoList = try {
                                        val rtpInfo = cSeqAndSessionHeaders.get("RTP-Info")
                                        if (rtpInfo == null) {
                                            ArrayFrozenList.EMPTY
                                        } else {
                                            RtpInfo.parseList(rtspClient.uri, rtpInfo)
                                        }
                                    } catch (e: ParserException) {
                                        ArrayFrozenList.EMPTY
                                    }

                                    val rtpInfos = FrozenList.copyOf(rtpInfoList)

                                    // PLAY is accepted only in state 1 or 2 and always leaves the
                                    // client in state 2. Any other state fails checkState with
                                    // IllegalStateException, which is not caught here.
                                    val currentState = rtspClient.state
                                    Checks.checkState(currentState == 1 || currentState == 2)
                                    rtspClient.state = 2
                                    // The keep-alive is created only once per client and is posted
                                    // at half the session timeout, so a timeout of 60000 gives a
                                    // delay of 30000. The started flag stops the same runnable
                                    // from being posted twice.
                                    if (rtspClient.keepAlive == null) {
                                        val delayMs = rtspClient.sessionTimeoutMs / 2L
                                        val keepAlive = KeepAlive(rtspClient, delayMs)
                                        rtspClient.keepAlive = keepAlive
                                        if (!keepAlive.started) {
                                            keepAlive.started = true
                                            keepAlive.handler.postDelayed(keepAlive, delayMs)
                                        }
                                    }
                                    // Sentinel for an unset position.
                                    rtspClient.seekPositionUs = -9223372036854775807L
                                    val playbackStartTimeUs = parseRange.startTimeUs
                                    // The range start is converted from microseconds to
                                    // milliseconds before the playback listener gets it, along
                                    // with the RTP-Info entries.
                                    rtspClient.playbackListener.onPlaybackStarted(MediaUtil.usToMs(playbackStartTimeUs), rtpInfos)
                                    return
                                }

                                5 -> {
                                    // A success for method 5 is handed to handlePause.
                                    pipe.handlePause()
                                    return
                                }

                                else -> throw IllegalStateException()
                            }
                        }

                        401 -> {
                            // This path is taken only when credentials are set and no earlier 401
                            // has been handled. Each WWW-Authenticate value is parsed in turn. The
                            // loop stops at the first one whose scheme is 2; if none has it, the
                            // last one parsed stays as the challenge. authAttempted then blocks
                            // this path, so a second 401 becomes an error.
                            if (rtspClient.authInfo != null && !rtspClient.authAttempted) {
                                val authHeader = cSeqAndSessionHeaders.map.get(RtspHeaders.canonicalName("WWW-Authenticate"))
                                if (authHeader.isEmpty()) {
                                    throw ParserException.create("Missing WWW-Authenticate header in a 401 response.", null)
                                }
                                for (i in 0 until authHeader.size) {
                                    rtspClient.authChallenge = RtspMessageUtil.parseAuthHeader(authHeader[i])
                                    if (rtspClient.authChallenge.scheme == 2) {
                                        break
                                    }
                                }
                                rtspHttpConnection.retryLastRequest()
                                rtspClient.authAttempted = true
                                return
                            }
                            RtspClient.dispatchRtspError(
                                rtspClient,
                                RtspPlaybackException(RtspMessageUtil.methodName(rtspMethod) + " " + rspCode)
                            )
                            return
                        }

                        461 -> { // Unsupported transport.
                            // When a SETUP (method 10) fails and its request's Transport header
                            // does not contain "TCP", the error is a TransportException. Every
                            // other 461 is reported as a plain error with the method name and
                            // code.
                            val errorMessage = RtspMessageUtil.methodName(rtspMethod) + " " + rspCode
                            val transportHeader = cseqAndRequest.headers.get("Transport")
                            RtspClient.dispatchRtspError(
                                rtspClient,
                                if (rtspMethod == 10 && !transportHeader.contains("TCP")) {
                                    TransportException(errorMessage)
                                } else {
                                    RtspPlaybackException(errorMessage)
                                }
                            )
                            return
                        }

                        301, 302 -> {
                            // State -1 is kept. Any other state goes back to 0 before the redirect
                            // is followed.
                            if (rtspClient.state != -1) {
                                rtspClient.state = 0
                            }
                            val locationHeader = cSeqAndSessionHeaders.get("Location")
                            if (locationHeader == null) {
                                listener.onSessionError("Redirection without new location.", null)
                                return
                            }
                            // The Location value replaces the uri. Any user info in the new uri
                            // replaces the stored credentials. When it has none, the previous ones
                            // are kept for the same host and dropped for another one. A request is
                            // then issued just as in the OPTIONS case.
                            val previousHost = rtspClient.uri.host
                            rtspClient.uri = Uri.parse(locationHeader)
                            val digestAuthHeader = RtspMessageUtil.parseUserInfo(rtspClient.uri)
                            if (digestAuthHeader != null) {
                                rtspClient.authInfo = digestAuthHeader
                            } else if (!previousHost.equals(rtspClient.uri.host, ignoreCase = true)) {
                                rtspClient.authInfo = null
                            }
                            val uri = rtspClient.uri
                            val maybeSessionId: String? = rtspClient.sessionId
                            rtspHttpConnection.sendRequest(rtspHttpConnection.buildRequest(2, maybeSessionId, MapFactory.of(1, arrayOf<Any?>("Accept", "application/sdp"), null), uri))
                            return
                        }

                        else -> {
                            RtspClient.dispatchRtspError(
                                rtspClient,
                                RtspPlaybackException(RtspMessageUtil.methodName(rtspMethod) + " " + rspCode)
                            )
                            return
                        }
                    }
                } catch (e: ParserException) {
                    // Parse failures and failed argument checks inside the response handling are
                    // reported to the client as RTSP errors instead of propagating. The checkState
                    // calls throw IllegalStateException, which still propagates.
                    RtspClient.dispatchRtspError(rtspClient, RtspPlaybackException(e))
                } catch (e: IllegalArgumentException) {
                    RtspClient.dispatchRtspError(rtspClient, RtspPlaybackException(e))
                }
            }
            return
        }

        // Requests sent by the server are answered with 405 Method Not Allowed.
        val methodAndUri = RtspMessageUtil.REQUEST_LINE_PATTERN
        // A message that matches neither pattern fails here with IllegalArgumentException. The
        // method is parsed, but its value is not used.
        val matcher = methodAndUri.matcher(rtspHeaders[0])
        Checks.checkArgument(matcher.matches())
        RtspMessageUtil.parseMethod(matcher.group(1))
        // The request URI is ignored.
        Uri.parse(matcher.group(2))

        val emptyIndex = rtspHeaders.indexOf("")
        Checks.checkArgument(emptyIndex > 0)
        val headerList = rtspHeaders.subList(1, emptyIndex)
        val cSeqAndSessionHead = HeadersBuilder(7, 0.toByte())
        cSeqAndSessionHead.addLines(headerList)
        val cSeqAndSessionHeaders = RtspHeaders(cSeqAndSessionHead)
        val sdpArgs = Concatenator(RtspMessageUtil.CRLF, 0)
        // The joined body is discarded, so the body of a server request has no effect on the
        // reply.
        sdpArgs.join(rtspHeaders.subList(emptyIndex + 1, rtspHeaders.size))
        val sequenceNumber = cSeqAndSessionHeaders.get("CSeq").toInt()
        val sessionClient = rtspHttpConnection.client
        // The reply reuses the request's CSeq and carries the client's user agent and session id.
        // It is built with status 405 and an empty body.
        val replyHeaders = HeadersBuilder(sequenceNumber, sessionClient.userAgent, sessionClient.sessionId)
        val response = RtspResponse(405, RtspHeaders(replyHeaders), "")
        val responseHeaders = response.headers
        val responseCode = response.status
        // Every reply must carry CSeq.
        Checks.checkArgument(responseHeaders.get("CSeq") != null)
        val headerBuilder = FrozenListBuilder(4)
        // Only these codes have a reason phrase. Any other code calls Faults.fail() and, if that
        // returns, gives null.
        val reasonPhrase: String? = when (responseCode) {
            200 -> "OK"
            461 -> "Unsupported Transport"
            500 -> "Internal Server Error"
            505 -> "RTSP Version Not Supported"
            301 -> "Move Permanently"
            302 -> "Move Temporarily"
            400 -> "Bad Request"
            401 -> "Unauthorized"
            404 -> "Not Found"
            405 -> "Method Not Allowed"
            454 -> "Session Not Found"
            455 -> "Method Not Valid In This State"
            456 -> "Header Field Not Valid"
            457 -> "Invalid Range"
            else -> {
                Faults.fail()
                null
            }
        }

        // Without a reason phrase no reply lines are built and null is sent.
        val replyLines = if (reasonPhrase == null) {
            null
        } else {
            // The lines are the status line, then one "Name: value" line for each value of each
            // header in the map's key order, then an empty line and the body. For 405 with CSeq 4
            // and an empty body, that gives "RTSP/1.0 405 Method Not Allowed", "CSeq: 4", "", "".
            headerBuilder.add("RTSP/1.0 $responseCode $reasonPhrase")

            val headerMap = responseHeaders.map
            val keyIterator = headerMap.map.keys.iterate()
            while (keyIterator.hasNext()) {
                val headerName = keyIterator.next()
                val values = headerMap.get(headerName)
                var i = 0
                while (i < values.size) {
                    // Locale.US keeps the output independent of the device locale.
                    headerBuilder.add(String.format(Locale.US, "%s: %s", headerName, values[i]))
                    i++
                }
            }

            headerBuilder.add("")
            headerBuilder.add(response.body)
            headerBuilder.build()
        }
        // The writer receives null when no reason phrase was found.
        sessionClient.writer.send(replyLines)

        val sequenceNumberPlusOne = sequenceNumber + 1
        // The connection's counter is raised to one above the server's CSeq and is never lowered.
        // A counter of 5 with CSeq 7 becomes 8, and a counter of 9 stays 9.
        rtspHttpConnection.nextCSeq = max(rtspHttpConnection.nextCSeq, sequenceNumberPlusOne)
    }

    private fun executeTask(dispatcher: Selector, runTask: SelectionRequest?) {
        // The selection uses the selector's current parameters. Its result replaces whatever
        // lastResult held before.
        dispatcher.lastResult.set(dispatcher.select(runTask, dispatcher.parameters, 0))
    }

    private fun executeTask(firestore: FirebaseFirestore, runTask: TaskCompletionSource<Any?>?) {
        try {
            // Clears storage using three values held by the Firestore instance, then completes the
            // task with null. A FirestoreException fails the task instead. Other exceptions
            // propagate and leave it incomplete, and a null task source throws
            // NullPointerException.
            StorageCleaner.clear(firestore.directory, firestore.databaseId, firestore.persistenceKey)
            runTask!!.setResult(null)
        } catch (e: FirestoreException) {
            runTask!!.setException(e)
        }
    }

    /**
     * The subscriber is removed from the Broadcaster behind the registration's source.
     */
    private fun executeTask(executor: SnapshotRegistration, runTask: SnapshotSubscriber?) {
        (executor.source.sink as Broadcaster).unregister(runTask)
    }

    /**
     * The finally block advances the queue even when the runnable throws, so a failing task cannot
     * stall later ones. The exception still propagates once next() returns.
     */
    private fun executeTask(executor: Runnable, runTask: TaskQueue?) {
        try {
            executor.run()
        } finally {
            runTask!!.next()
        }
    }

    private fun executeTask(factory: Processor, runTask: WorkId?) {
        // Every execution listener is told about the work id with false, all under the processor's
        // lock. The size is read once before the loop.
        synchronized(factory.lock) {
            val listeners = factory.listeners
            val size = listeners.size
            var i = 0
            while (i < size) {
                val listener = listeners[i]
                i++
                listener.onExecuted(runTask, false)
            }
        }
    }

    /**
     * The token's work is stopped with code 3.
     */
    private fun executeTask(dispatcher: Delegate, runTask: StartToken?) {
        (dispatcher.target as WorkLauncher).stopWork(runTask, 3)
    }

    /**
     * If the network is disabled, a warning is logged but the task is still queued. A highest
     * unacknowledged batch of -1 means nothing is pending, and the task completes at once.
     */
    private fun awaitPendingWrites(syncEngine: ClientCore, maybeTaskSource: TaskCompletionSource<Any?>?) {
        val remoteStore = syncEngine.engine
        val outstandingWrites = remoteStore.pendingWriteTasks as HashMap<Int, MutableList<Any?>>
        if (!(remoteStore.network as StreamManager).networkEnabled) {
            Logger.log(1, "h0", "The network is disabled. The task returned by 'awaitPendingWrites()' will not complete until the network is enabled.")
        }
        val largestBatchId = ((remoteStore.backing as EngineComponent).mutationQueue as WriteQueue).highestUnacknowledgedBatchId()
        if (largestBatchId == -1) {
            maybeTaskSource!!.setResult(null)
        } else {
            // Waiters on the same batch id share one list in pendingWriteTasks. For example, two
            // calls while batch 12 is the highest both end up in the list under key 12. changeUser
            // fails every waiter in these lists.
            if (!outstandingWrites.containsKey(largestBatchId)) {
                outstandingWrites[largestBatchId] = ArrayList()
            }
            outstandingWrites[largestBatchId]!!.add(maybeTaskSource)
        }
    }

    /**
     * The engine must exist. A null account throws at the log call, before anything changes. The
     * new account is always stored, and streams restart whenever the network is enabled, even for
     * the same user.
     */
    private fun changeUser(syncEngine: ClientCore, newUser: Account?) {
        Guard.ensure("SyncEngine not yet initialized", syncEngine.engine != null)
        Logger.log(1, "FirestoreClient", "Credential changed. Current user: %s", newUser!!.uid)
        val remoteStore = syncEngine.engine
        // The change is decided by Account equality, so the same user signing in again keeps the
        // pending tasks and local state.
        val userChanged = (remoteStore.current as Account) != newUser
        remoteStore.current = newUser
        if (userChanged) {
            // Each waiting task is failed with CANCELLED before the map is cleared, so none is
            // left pending.
            val outstandingWrites = remoteStore.pendingWriteTasks as HashMap<Any?, List<TaskCompletionSource<Any?>>>
            for (entry in outstandingWrites.entries) {
                for (source in entry.value) {
                    source.setException(FirestoreException("'waitForPendingWrites' task is cancelled due to User change.", ErrorCode.CANCELLED))
                }
            }
            outstandingWrites.clear()
            val localStore = remoteStore.backing as EngineComponent
            val persistence = localStore.backing as com.google.firebase.firestore.local.Persistence
            // Batches are read before and after handleUserChange, so keys from both the old and
            // the new queue go into affectedDocs. An old batch touching A and a new batch touching
            // B give {A, B}.
            val pendingBatches = (localStore.mutationQueue as WriteQueue).allBatches()
            localStore.handleUserChange(newUser)
            // The two startup steps, 0 then 1, are handed to the queue after handleUserChange and
            // before the new batches are read.
            persistence.runTransaction("Start IndexManager", StartupStep(localStore, 0))
            persistence.runTransaction("Start MutationQueue", StartupStep(localStore, 1))
            val newPendingBatches = (localStore.mutationQueue as WriteQueue).allBatches()
            var affectedDocs = DocKeys.EMPTY_SET
            val it = Arrays.asList(pendingBatches, newPendingBatches).iterator()
            while (it.hasNext()) {
                val batches = it.next() as List<*>
                for (mutationBatch in batches) {
                    for (mutation in (mutationBatch as PendingBatch).mutations) {
                        affectedDocs = affectedDocs.insert(mutation.key)
                    }
                }
            }
            // Only the affected keys are recomputed from local documents, and the result is
            // emitted with null as the second argument.
            val viewDocUpdates = (localStore.localDocuments as Delegate).apply(affectedDocs)
            remoteStore.emitChanges(viewDocUpdates, null)
        }
        val onlineStateTracker = remoteStore.network as StreamManager
        if (onlineStateTracker.networkEnabled) {
            Logger.log(1, "RemoteStore", "Restarting streams for new credential.")
            // The flag is cleared and the streams are stopped before the tracker update and the
            // stream resets. startStreams comes last.
            onlineStateTracker.networkEnabled = false
            onlineStateTracker.stopStreams()
            (onlineStateTracker.stateTracker as StateTracker).update(1)
            (onlineStateTracker.writeStream as OutboundStream).reset()
            (onlineStateTracker.watchStream as InboundStream).reset()
            onlineStateTracker.startStreams()
        }
    }

    private fun configureIndexes(syncEngine: ClientCore, runTask: ArrayList<*>?) {
        // The index list and a ConfigureStep are handed to the local store's queue under the label
        // "Configure indexes".
        val localStore = syncEngine.localStore
        (localStore.backing as com.google.firebase.firestore.local.Persistence).runTransaction("Configure indexes", ConfigureStep(localStore, runTask, 1))
    }

    private fun removeListener(syncEngine: ClientCore, removedListener: SnapshotObserver?) {
        (syncEngine.eventManager.listeners as HashSet<Any?>).remove(removedListener)
    }

    private fun addListener(syncEngine: ClientCore, addedListener: QueryListener?) {
        (syncEngine.eventManager.listeners as HashSet<Any?>).add(addedListener)
        // The new listener is notified once, with null arguments, right after it joins the set. A
        // null listener is added to the set before this throws.
        addedListener!!.onEvent(null, null)
    }

    private fun executeTask(sink: Sink, runTask: Any?) {
        // The argument goes to the sink as it is, even when null.
        sink.accept(runTask)
    }

    private fun executeTask(router: PlaybackController, runTask: SelectionResult?) {
        // The controller applies the selection result, which may be null.
        router.apply(runTask)
    }

    private fun loadPayload(store: EngineComponent, runTask: Payload?) {
        (store.current as PayloadSink).load(runTask)
    }

    private fun setStreamToken(store: EngineComponent, token: com.google.protobuf.ByteString?) {
        (store.mutationQueue as WriteQueue).setLastStreamToken(token)
    }

    private fun forwardException(callback: CredentialCallback?, error: Exception?) {
        // The callback and error go to the credential provider's static helper.
        CredentialProviderPlayServicesImpl.reportException(callback, error)
    }

    private fun forwardRef(callback: CredentialCallback?, ref: kotlin.jvm.internal.Ref.ObjectRef<*>?) {
        // The callback and the value go to the credential provider's second static helper.
        CredentialProviderPlayServicesImpl.reportReferencedError(callback, ref)
    }

    /**
     * For each listener, the tracker's state is checked against that listener's controller. It
     * sends BlockedState with the controller's reason, or ClearState otherwise. The state is read
     * again for each listener. A null tracker throws only when the list is not empty.
     */
    private fun executeTask(controller: List<ConstraintListener>, runTask: ConstraintTracker?) {
        for (listener in controller) {
            val currentState = runTask!!.currentState
            val constraintController = listener.controller
            val event: ConstraintState = if (constraintController.isConstrained(currentState)) {
                BlockedState(constraintController.reason())
            } else {
                ClearState.INSTANCE
            }
            val channel = listener.channel
            channel.send(event)
        }
    }

    private fun reportError(callback: CredentialCallback, runTask: Any?) {
        // The error value is passed to the callback without being checked.
        callback.onError(runTask)
    }

    private fun reportResult(callback: CredentialCallback, credentialsResult: CredentialResult?) {
        // The result, which may be null, is passed on unchanged.
        callback.onResult(credentialsResult)
    }

    private fun deliverResult(callback: RequestController, model: CredentialResult?) {
        // callback() is fetched again for each delivery, not stored.
        callback.callback().onResult(model)
    }

    private fun deliverRefError(callback: RequestController, ref: kotlin.jvm.internal.Ref.ObjectRef<*>?) {
        // ref must not be null.
        callback.callback().onError(ref!!.element)
    }

    private fun deliverError(callback: RequestController, model: CredentialError?) {
        // The error, which may be null, goes to the controller's callback.
        callback.callback().onError(model)
    }

    private fun executeTask(context: Context, callback: ReadyCallback?) {
        // The audio service is stored in AudioHolder before the ready signal, so it is already set
        // when onReady runs. A null callback throws only after it has been stored.
        AudioHolder.audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        callback!!.onReady()
    }

    /**
     * Default job for every opcode not listed above. ref must not be null.
     */
    private fun executeTask(controller: SignInController, ref: kotlin.jvm.internal.Ref.ObjectRef<*>?) {
        controller.callback().onError(ref!!.element)
    }
}

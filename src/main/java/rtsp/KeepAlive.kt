package rtsp

import android.os.Handler
import android.os.Looper
import collect.FrozenMap

/** Keeps the session alive: each run sends OPTIONS and posts itself again after [delayMs]. */
class KeepAlive(private val client: RtspClient, private val delayMs: Long) : Runnable {
    var started = false
    val handler = Handler(Looper.getMainLooper())
    override fun run() {
        client.messageChannel.run { sendRequest(buildRequest(4, client.sessionId, FrozenMap(emptyMap()), client.uri)) }
        handler.postDelayed(this, delayMs)
    }
}

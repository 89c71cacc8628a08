package rtsp

import android.net.Uri
import android.os.Looper.getMainLooper
import app.dispatch.DispatchTask
import collect.FrozenList
import collect.MapFactory
import common.ParserException
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.time.Duration
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import responses.ResponseHandler

/** Job 4: RTSP responses and server requests handled for an RtspClient. */
@RunWith(RobolectricTestRunner::class)
class RtspJobTest {
    val out = ByteArrayOutputStream()
    val errs = ArrayList<Throwable?>()
    val msgs = ArrayList<String?>()
    var played: Pair<Long, List<*>>? = null
    fun client(u: String = "rtsp://localhost/s", t: String = "RTP/AVP;unicast") =
        RtspClient(Uri.parse(u), "ua", t, { m, e -> msgs += m; errs += e }, { s, l -> played = s to l }, out)
    fun RtspClient.req(m: Int) = messageChannel.run { sendRequest(buildRequest(m, sessionId, MapFactory.of(0, arrayOf(), null), uri)) }
    fun RtspClient.lines(vararg l: String) { out.reset(); DispatchTask(4, ResponseHandler(this), FrozenList.copyOf(l.toList())).run() }
    fun RtspClient.rsp(s: String, vararg l: String) =
        lines("RTSP/1.0 $s", "CSeq: ${messageChannel.nextCSeq - 1}", *l, *(if ("" in l) arrayOf() else arrayOf("")))
    fun w() = out.toString()
    fun md5(s: String) = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
    @Test fun describeSetupPlayAndKeepAlive() {
        val c = client()
        c.req(2)
        c.rsp("200 OK", "", "v=0", "m=video 0 RTP/AVP 96", "a=control:track1", "m=audio 0 RTP/AVP 97", "a=control:rtsp://localhost/x/t2")
        assertTrue(w(), w().startsWith("SETUP rtsp://localhost/s/track1 RTSP/1.0\r\n") && "Transport: RTP/AVP;unicast\r\n" in w())
        c.sessionTimeoutMs = 0
        c.rsp("200 OK", "Session: abc;timeout=60", "Transport: RTP/AVP;unicast")
        assertEquals(listOf(1, "abc", 60000L), listOf(c.state, c.sessionId, c.sessionTimeoutMs))
        assertTrue(w(), w().startsWith("SETUP rtsp://localhost/x/t2 RTSP/1.0\r\n") && "Session: abc\r\n" in w())
        c.seekPositionUs = 5
        c.req(6)
        c.rsp("200 OK", "Range: npt=1.5-", "RTP-Info: url=track1;seq=7;rtptime=9")
        assertEquals("2 -9223372036854775807", "${c.state} ${c.seekPositionUs}")
        val info = played!!.second.single() as RtpInfo
        assertEquals(listOf(1500L, "rtsp://localhost/s/track1", 7, 9L), listOf(played!!.first, info.uri.toString(), info.sequence, info.rtpTime))
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(29999))
        assertEquals("", w())
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1))
        assertTrue(w(), w().startsWith("OPTIONS rtsp://localhost/s RTSP/1.0\r\n") && "Session: abc\r\n" in w())
        c.rsp("200 OK")
        assertEquals("", w())
        assertTrue(msgs.isEmpty())
    }
    @Test fun optionsAndPublic() {
        val c = client()
        c.req(4)
        c.rsp("200 OK", "Public: OPTIONS, DESCRIBE, SETUP")
        assertTrue(w(), w().startsWith("DESCRIBE rtsp://localhost/s RTSP/1.0\r\n") && "Accept: application/sdp\r\n" in w())
        c.req(4)
        c.rsp("200 OK", "public: OPTIONS, SETUP")
        assertEquals(listOf("DESCRIBE not supported."), msgs)
        assertEquals("", w())
    }
    @Test fun playNeedsReadyState() {
        val c = client()
        c.req(6)
        assertThrows(IllegalStateException::class.java) { c.rsp("200 OK") }
    }
    @Test fun pauseWithSeekSendsPlay() {
        val c = client().apply { state = 2; seekPositionUs = 2_500_000 }
        c.req(5)
        c.rsp("200 OK")
        assertEquals(1, c.state)
        assertTrue(w(), w().startsWith("PLAY rtsp://localhost/s RTSP/1.0\r\n") && "Range: npt=2.500-\r\n" in w())
    }
    @Test fun digestAuthThenSecond401Fails() {
        val c = client("rtsp://user:pass@localhost/s")
        c.req(2)
        c.rsp("401 Unauthorized", "WWW-Authenticate: Digest realm=\"r\", nonce=\"n\"", "WWW-Authenticate: Basic realm=\"b\"")
        val r = md5(md5("user:r:pass") + ":n:" + md5("DESCRIBE:rtsp://localhost/s"))
        assertTrue(w(), w().startsWith("DESCRIBE rtsp://localhost/s RTSP/1.0\r\n") && "Authorization: Digest username=\"user\", realm=\"r\", nonce=\"n\", uri=\"rtsp://localhost/s\", response=\"$r\"" in w())
        c.rsp("401 Unauthorized", "WWW-Authenticate: Basic realm=\"b\"")
        assertEquals(listOf("DESCRIBE 401"), msgs)
    }
    @Test fun errorCodesAndRedirect() {
        for (t in listOf("RTP/AVP;unicast", "RTP/AVP/TCP")) client(t = t).apply { pendingTracks.add(uri); continueSetup(); rsp("461 Unsupported Transport") }
        assertTrue(errs[0] is TransportException && errs[1] !is TransportException)
        val c = client().apply { state = 1 }
        c.req(2)
        c.rsp("301 Moved", "Location: rtsp://a:b@localhost/other")
        assertEquals(listOf("rtsp://a:b@localhost/other", 0, "a"), listOf(c.uri.toString(), c.state, c.authInfo!!.username))
        assertTrue(w(), w().startsWith("DESCRIBE rtsp://localhost/other RTSP/1.0\r\n"))
        c.rsp("404 Not Found")
        assertEquals(listOf("SETUP 461", "SETUP 461", "DESCRIBE 404"), msgs)
    }
    @Test fun redirectToAnotherHostDropsCredentials() {
        val c = client("rtsp://user:pass@localhost/s")
        c.req(2)
        c.rsp("302 Found", "Location: rtsp://LOCALHOST/same")
        assertEquals("user", c.authInfo!!.username)
        c.rsp("302 Found", "Location: rtsp://elsewhere/s")
        c.rsp("401 Unauthorized", "WWW-Authenticate: Basic realm=\"b\"")
        assertEquals(listOf(null, "", listOf("DESCRIBE 401")), listOf(c.authInfo, w(), msgs))
    }
    @Test fun serverRequestGets405() {
        val c = client().apply { messageChannel.nextCSeq = 2 }
        c.lines("OPTIONS rtsp://localhost/s RTSP/1.0", "CSeq: 7", "")
        assertEquals("RTSP/1.0 405 Method Not Allowed\r\nCSeq: 7\r\nUser-Agent: ua\r\n\r\n", w())
        assertEquals(8, c.messageChannel.nextCSeq)
        c.lines("OPTIONS rtsp://localhost/s RTSP/1.0", "CSeq: 3", "")
        assertEquals(8, c.messageChannel.nextCSeq)
    }
    @Test fun malformedMessagesThrow() {
        val c = client()
        for (l in listOf(listOf("RTSP/1.0 200 OK", "CSeq: 0"), listOf("OPTIONS * RTSP/1.0", "CSeq: 0"), listOf("hello", ""), listOf("FOO * RTSP/1.0", "")))
            assertThrows(IllegalArgumentException::class.java) { c.lines(*l.toTypedArray()) }
    }
    @Test fun parseFailuresReachListener() {
        val c = client("rtsp://u:p@localhost/s")
        val bad = listOf(2 to arrayOf("", "x=1"), 10 to arrayOf("Session: a;timeout=x", "Transport: t"), 10 to arrayOf("Session: a"),
            6 to arrayOf("Range: clock=1-"), 2 to arrayOf("", "v=0", "bad"))
        for ((m, l) in bad) { c.state = 1; c.req(m); c.rsp("200 OK", *l) }
        c.req(2)
        c.rsp("401 X")
        assertTrue(errs.toString(), errs.size == 6 && errs.all { it is RtspPlaybackException && it.cause is ParserException })
        c.req(6)
        c.rsp("200 OK", "RTP-Info: seq=1")
        assertEquals(listOf(0L, emptyList<Any>()), played!!.toList())
    }
}

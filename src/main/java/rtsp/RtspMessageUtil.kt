/*
 * Converts between RTSP wire text and the client's values: method names and numbers, Session and
 * WWW-Authenticate values, user info and relative track uris. Malformed header values throw
 * ParserException; unknown method names or numbers throw IllegalArgumentException.
 */
package rtsp

import android.net.Uri
import common.ParserException
import java.util.regex.Pattern

/** Patterns and parsers for RTSP message lines and header values; methods are numbered 1..12 alphabetically. */
object RtspMessageUtil {
    @JvmField val STATUS_LINE_PATTERN: Pattern = Pattern.compile("RTSP/1\\.0 (\\d+) (.+)")
    @JvmField val REQUEST_LINE_PATTERN: Pattern = Pattern.compile("([A-Z_]+) (.*) RTSP/1\\.0")
    const val CRLF = "\r\n"
    private val METHODS = listOf("ANNOUNCE", "DESCRIBE", "GET_PARAMETER", "OPTIONS", "PAUSE", "PLAY", "PLAY_NOTIFY", "RECORD", "REDIRECT", "SETUP", "SET_PARAMETER", "TEARDOWN")
    private val SESSION = Regex("([^;]+)(?:;\\s*timeout=(\\d+))?")
    private val PARAM = Regex("(\\w+)=\"([^\"]*)\"")
    /**
     * indexOf gives -1 for an unknown name, which require rejects before the +1; OPTIONS gives 4.
     */
    fun parseMethod(name: String) = METHODS.indexOf(name).also { require(it >= 0) } + 1
    /**
     * Numbers outside 1..12, such as 0 or 13, throw.
     */
    fun methodName(method: Int) = METHODS.getOrNull(method - 1) ?: throw IllegalArgumentException()
    /**
     * "OPTIONS, PLAY" gives [4, 6]; a null header gives an empty list.
     */
    fun parseMethods(header: String?) = header?.split(',')?.map { parseMethod(it.trim()) } ?: emptyList()
    fun parseSessionHeader(value: String): SessionHeader {
        val m = SESSION.matchEntire(value) ?: throw ParserException.create("Invalid Session header: $value", null)
        // Seconds become ms, 60 when absent: abc;timeout=30 gives 30000 ms and id abc.
        return SessionHeader(m.groupValues[2].ifEmpty { "60" }.toLong() * 1000, m.groupValues[1])
    }
    fun parseAuthHeader(value: String): AuthChallenge {
        // The scheme is the text before the first space: Basic 1, Digest 2, any other 0.
        val scheme = listOf("Basic", "Digest").indexOf(value.substringBefore(' ')) + 1
        if (scheme == 0) throw ParserException.create("Invalid WWW-Authenticate header: $value", null)
        // Only quoted parameters are read; a missing realm or nonce becomes empty.
        val p = PARAM.findAll(value).associate { it.groupValues[1] to it.groupValues[2] }
        return AuthChallenge(scheme, p["realm"].orEmpty(), p["nonce"].orEmpty())
    }
    fun parseUserInfo(uri: Uri): AuthInfo? {
        val info = uri.userInfo
        // No colon means no credentials; u: keeps an empty password.
        return if (info == null || ':' !in info) null else AuthInfo(info.substringBefore(':'), info.substringAfter(':'))
    }
    /**
     * Absolute references are used as they are; relative ones are appended as path text, so ../x
     * is not collapsed.
     */
    fun resolve(base: Uri, ref: String): Uri = Uri.parse(ref).let { if (it.isAbsolute) it else base.buildUpon().appendEncodedPath(ref).build() }
}

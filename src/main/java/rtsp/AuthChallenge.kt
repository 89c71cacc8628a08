/*
 * Turns a parsed WWW-Authenticate challenge into an Authorization value for one request. Scheme 1
 * sends user:password in Base64; any other scheme gets a Digest response bound to the realm,
 * nonce, method name and uri.
 */
package rtsp

import android.net.Uri
import java.security.MessageDigest
import java.util.Base64

/** A WWW-Authenticate challenge (scheme 1 Basic, 2 Digest); builds the matching Authorization value. */
class AuthChallenge(val scheme: Int, val realm: String, val nonce: String) {
    fun authorization(info: AuthInfo, method: Int, uri: Uri): String {
        val user = info.username
        if (scheme == 1) return "Basic " + Base64.getEncoder().encodeToString("$user:${info.password}".toByteArray())
        // response = MD5(MD5(user:realm:password):nonce:MD5(method:uri)); no qop or cnonce enters
        // it.
        val response = md5(md5("$user:$realm:${info.password}") + ":$nonce:" + md5(RtspMessageUtil.methodName(method) + ":$uri"))
        return "Digest username=\"$user\", realm=\"$realm\", nonce=\"$nonce\", uri=\"$uri\", response=\"$response\""
    }
    /**
     * %02x maps each signed byte to two lowercase hex digits, so -1 gives ff.
     */
    private fun md5(s: String) = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
}

package rtsp

import android.net.Uri
import common.ParserException

/** One RTP-Info entry: a track uri with the sequence number and RTP time of its first packet (-1 when absent). */
class RtpInfo(val uri: Uri, val sequence: Int, val rtpTime: Long) {
    companion object {
        fun parseList(baseUri: Uri, value: String) = value.split(',').map { entry ->
            val p = entry.split(';').associate { it.trim().substringBefore('=') to it.substringAfter('=') }
            try {
                RtpInfo(RtspMessageUtil.resolve(baseUri, p["url"]!!), p["seq"]?.toInt() ?: -1, p["rtptime"]?.toLong() ?: -1)
            } catch (e: RuntimeException) {
                throw ParserException.create("Invalid RTP-Info: $entry", e)
            }
        }
    }
}

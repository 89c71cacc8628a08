package rtsp

import java.io.OutputStream

/** Writes RTSP messages, their lines joined with CRLF, to the connection's stream. */
class MessageWriter(private val output: OutputStream) {
    fun send(lines: List<*>?) {
        if (lines == null) return
        output.write(lines.joinToString(RtspMessageUtil.CRLF).toByteArray())
        output.flush()
    }
}

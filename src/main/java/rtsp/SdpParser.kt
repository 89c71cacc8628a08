/*
 * Checks that an SDP text opens with v=0 and holds only type=value lines, then collects each media
 * section's control attribute.
 */
package rtsp

import common.ParserException

/** Reads an SDP text into a SessionDescription of its media controls. */
object SdpParser {
    private val LINE = Regex("[a-zA-Z]=.*")
    fun parse(text: String): SessionDescription {
        // Dropping blank lines lets trailing empty lines pass the checks.
        val lines = text.lines().filter { it.isNotEmpty() }
        if (lines.firstOrNull() != "v=0" || !lines.all { LINE.matches(it) }) throw ParserException.create("Invalid SDP", null)
        val controls = ArrayList<String>()
        var media = false
        for (l in lines) {
            // Only the first a=control: after each m= line counts; session-level controls before
            // any m= are skipped.
            if (l.startsWith("m=")) media = true
            else if (media && l.startsWith("a=control:")) controls += l.substring(10).also { media = false }
        }
        return SessionDescription(controls)
    }
}

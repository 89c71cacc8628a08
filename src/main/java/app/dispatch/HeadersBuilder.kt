/*
 * Builds the multimap behind RtspHeaders. Every value is filed under RtspHeaders.canonicalName, so
 * cseq and CSeq share one list, and build freezes the lists in first-seen key order.
 */
package app.dispatch

import collect.FrozenList
import collect.FrozenMap
import collect.FrozenMultimap
import rtsp.RtspHeaders

/** Collects RTSP header values grouped by canonical name, in insertion order. */
class HeadersBuilder(kind: Int, marker: Byte) {
    private val values = LinkedHashMap<String, MutableList<String>>()
    /**
     * Seeds CSeq, then the optional User-Agent and Session, so these lead every built request.
     */
    constructor(cSeq: Int, userAgent: String?, sessionId: String?) : this(0, 0) {
        add("CSeq", cSeq.toString())
        userAgent?.let { add("User-Agent", it) }
        sessionId?.let { add("Session", it) }
    }
    fun add(name: String, value: String) = apply { values.getOrPut(RtspHeaders.canonicalName(name)) { ArrayList() }.add(value) }
    fun addLines(lines: List<String>) = apply { for (l in lines) add(l.substringBefore(':'), l.substringAfter(':', "").trim()) }
    fun build() = FrozenMultimap(FrozenMap(values.mapValues { FrozenList.copyOf(it.value) }))
}

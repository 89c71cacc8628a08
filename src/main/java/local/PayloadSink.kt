package local

import bundle.Payload

/** Puts each loaded payload's documents into [documents]. */
class PayloadSink(val documents: MutableMap<Any?, Any?>) {
    fun load(payload: Payload?) = documents.putAll(payload!!.documents)
}

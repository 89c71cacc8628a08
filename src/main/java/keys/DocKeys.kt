package keys

/** An immutable set of document keys, in insertion order. */
class DocKeys private constructor(private val keys: Set<Any?>) : Iterable<Any?> by keys {
    fun insert(key: Any?) = DocKeys(keys + key)
    companion object {
        @JvmField
        val EMPTY_SET = DocKeys(emptySet())
    }
}

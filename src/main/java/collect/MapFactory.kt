/*
 * Turns a flat alternating key-value array into an insertion-ordered FrozenMap.
 */
package collect

/** Builds FrozenMaps from alternating keys and values. */
object MapFactory {
    fun of(size: Int, keysAndValues: Array<Any?>, builder: Any?): FrozenMap<Any?, Any?> {
        val entries = LinkedHashMap<Any?, Any?>()
        for (i in 0 until size) {
            // Reads only the first 2*size slots; size 1 with ["Range", r] gives {Range=r}.
            entries[keysAndValues[2 * i]] = keysAndValues[2 * i + 1]
        }
        return FrozenMap(entries)
    }
}

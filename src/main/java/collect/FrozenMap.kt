package collect

/** An immutable map that keeps its keys in insertion order. */
class FrozenMap<K, V>(entries: Map<K, V>) {
    private val entries = LinkedHashMap(entries)
    val keys: FrozenList<K> = FrozenList.copyOf(this.entries.keys)

    operator fun get(key: K): V? = entries[key]
}

package collect

/** Several values per key, in insertion order: map holds each key's FrozenList. */
class FrozenMultimap(val map: FrozenMap<String, FrozenList<String>>) {
    fun get(key: String): FrozenList<String> = map[key] ?: FrozenList.copyOf(emptyList())
}

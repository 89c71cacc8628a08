package collect

/** Collects elements in order and freezes them into a FrozenList. */
class FrozenListBuilder(capacity: Int) {
    private val elements = ArrayList<Any?>(capacity)

    fun add(element: Any?) = apply { elements.add(element) }

    fun build(): FrozenList<Any?> = FrozenList.copyOf(elements)
}

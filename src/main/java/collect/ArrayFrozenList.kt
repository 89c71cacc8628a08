package collect

/** The FrozenList over an array that nothing else writes. */
class ArrayFrozenList<E>(private val array: Array<Any?>) : FrozenList<E>() {
    override val size: Int get() = array.size

    @Suppress("UNCHECKED_CAST")
    override fun get(index: Int): E = array[index] as E

    companion object {
        @JvmField
        val EMPTY = ArrayFrozenList<Any?>(arrayOf())
    }
}

package collect

/** An immutable java.util.List: every mutator inherited from AbstractList throws. */
abstract class FrozenList<E> : java.util.AbstractList<E>() {
    fun iterate(): MutableIterator<E> = iterator()

    companion object {
        fun <E> copyOf(collection: Collection<E>): FrozenList<E> =
            collection as? FrozenList<E> ?: ArrayFrozenList(collection.toTypedArray<Any?>())
    }
}

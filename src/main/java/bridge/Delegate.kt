package bridge

import keys.DocKeys

/** Wraps a target; over a map of documents, apply() reads the documents of some keys. */
class Delegate(val target: Any?) {
    fun apply(keys: DocKeys) = keys.associateWith { (target as Map<*, *>)[it] }
}

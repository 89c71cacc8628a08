package selection

/** The index of the chosen candidate, or -1. */
class SelectionResult(val index: Int)

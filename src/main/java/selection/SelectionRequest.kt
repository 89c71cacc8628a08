package selection

/** The labels to choose from, in order. */
class SelectionRequest(val candidates: List<String?>)

package mutation

/** A change to the document at [key]. */
class Change(val key: Any?)

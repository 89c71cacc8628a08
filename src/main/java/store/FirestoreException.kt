package store

/** A store failure with its [code]. */
class FirestoreException(message: String, val code: ErrorCode) : Exception(message)

package bundle

/** Documents by key, loaded into the local store. */
class Payload(val documents: Map<Any?, Any?>)

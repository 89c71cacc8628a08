package store

/** A subscription to the snapshots of [source]. */
class SnapshotRegistration(val source: SnapshotSource)

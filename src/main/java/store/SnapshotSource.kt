package store

/** Produces snapshots and sends them through [sink]. */
class SnapshotSource(val sink: Any?)

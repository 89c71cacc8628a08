package store

/** Receives snapshots from a broadcaster. */
class SnapshotSubscriber

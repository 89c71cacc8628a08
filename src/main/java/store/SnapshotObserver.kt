package store

import core.QueryListener

/** A query listener that forwards each event to [listener]. */
class SnapshotObserver(val listener: QueryListener) : QueryListener by listener

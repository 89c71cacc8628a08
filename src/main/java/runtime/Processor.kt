package runtime

/** Runs work and tells its execution listeners, guarded by [lock]. */
class Processor {
    val lock = Any()
    val listeners = ArrayList<ExecutionListener>()
}

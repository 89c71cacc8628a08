package local

import core.EngineComponent

/** Starts the local store's index manager (kind 0) or its mutation queue (kind 1). */
open class StartupStep(val store: EngineComponent, val kind: Int) : Runnable {
    override fun run() = if (kind == 0) (store.indexManager as IndexManager).start() else (store.mutationQueue as WriteQueue).start()
}

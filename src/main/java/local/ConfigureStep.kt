package local

import core.EngineComponent

/** Hands [indexes] to the local store's index manager. */
class ConfigureStep(store: EngineComponent, val indexes: List<*>?, kind: Int) : StartupStep(store, kind) {
    override fun run() = (store.indexManager as IndexManager).configure(indexes)
}

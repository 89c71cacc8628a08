package core

import auth.Account
import remote.StreamManager

/** Joins a local store, the streams and the user into one engine whose events go to [eventManager]. */
class ClientCore(val localStore: EngineComponent, network: StreamManager, user: Account) {
    val eventManager = EventManager()
    val engine = EngineComponent(localStore, user, network, eventManager)
}

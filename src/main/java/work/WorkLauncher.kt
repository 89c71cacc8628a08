package work

import runtime.StartToken

/** Records which started work is to stop, with the reason. */
class WorkLauncher {
    val stopped = java.util.concurrent.ConcurrentHashMap<StartToken, Int>()
    fun stopWork(token: StartToken?, reason: Int) { stopped[token!!] = reason }
}

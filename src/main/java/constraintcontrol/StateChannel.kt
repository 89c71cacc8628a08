package constraintcontrol

import constraintstate.ConstraintState

/** Keeps the latest constraint state sent to it. */
class StateChannel {
    @Volatile var latest: ConstraintState? = null
    fun send(state: ConstraintState) { latest = state }
}

package constraintstate

/** A constraint blocks work for [reason]. */
data class BlockedState(val reason: Int) : ConstraintState

package constraintstate

/** Whether a constraint blocks work. */
sealed interface ConstraintState

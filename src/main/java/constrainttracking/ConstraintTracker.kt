package constrainttracking

/** Tracks the current state of one constraint. */
class ConstraintTracker {
    @Volatile var currentState: Any? = null
}

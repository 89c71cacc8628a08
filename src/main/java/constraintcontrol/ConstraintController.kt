package constraintcontrol

/** Judges a tracked state: anything but true blocks work for [reason]. */
class ConstraintController(private val reason: Int) {
    fun isConstrained(state: Any?) = state != true
    fun reason() = reason
}

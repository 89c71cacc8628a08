package constraintcontrol

/** Sends the states judged by [controller] to [channel]. */
class ConstraintListener(val controller: ConstraintController, val channel: StateChannel)

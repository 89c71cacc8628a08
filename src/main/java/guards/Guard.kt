package guards

/** Throws IllegalStateException with the message when the condition is false. */
object Guard {
    fun ensure(message: String, condition: Boolean) {
        if (!condition) throw IllegalStateException(message)
    }
}

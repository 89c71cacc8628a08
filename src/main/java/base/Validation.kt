package base

/** Rejects null with NullPointerException and returns any other value. */
object Validation {
    fun <T> validate(value: T?): T = value ?: throw NullPointerException()
}

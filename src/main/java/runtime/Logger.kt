package runtime

/** Writes formatted messages, prefixed by their tag, to standard error. */
object Logger {
    fun log(level: Int, tag: String, format: String, vararg args: Any?) {
        System.err.println("$tag: " + String.format(format, *args))
    }
}

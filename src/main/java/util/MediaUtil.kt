package util

/** Media constants and time conversions. */
object MediaUtil {
    const val BUILD_INFO = "app.dispatch 1.0.0"

    fun usToMs(us: Long): Long = us / 1000
}

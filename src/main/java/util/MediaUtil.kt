package util

/** Media time conversions. */
object MediaUtil {
    fun usToMs(us: Long): Long = us / 1000
}

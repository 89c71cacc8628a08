/*
 * Reads the start of an npt Range value as microseconds.
 */
package rtsp

import common.ParserException
import java.math.BigDecimal

/** The start of an npt Range header, in microseconds. */
class RangeTiming(val startTimeUs: Long) {
    companion object {
        @JvmField val DEFAULT = RangeTiming(0)
        private val NPT = Regex("npt=(\\d+(?:\\.\\d*)?|now)-(\\d+(?:\\.\\d*)?)?")
        fun parse(value: String): RangeTiming {
            // Clock ranges or a missing dash throw ParserException.
            val start = NPT.matchEntire(value)?.groupValues?.get(1) ?: throw ParserException.create("Invalid Range: $value", null)
            // Decimal shifting avoids float rounding: npt=1.5- gives 1500000, and now counts as 0.
            return RangeTiming(if (start == "now") 0 else BigDecimal(start).movePointRight(6).toLong())
        }
    }
}

package text

/** Joins the string forms of parts with the separator; kind names the joiner and changes nothing. */
class Concatenator(val separator: String, val kind: Int) {
    fun join(parts: Iterable<*>): String = parts.joinToString(separator)
}

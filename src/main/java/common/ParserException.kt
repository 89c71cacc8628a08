package common

import java.io.IOException

/** Input that could not be parsed: a malformed message, header or description. */
class ParserException(message: String?, cause: Throwable?) : IOException(message, cause) {
    companion object {
        @JvmStatic
        fun create(message: String?, cause: Throwable?) = ParserException(message, cause)
    }
}

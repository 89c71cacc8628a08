package store

/** Why a store operation failed. */
enum class ErrorCode { CANCELLED, UNKNOWN }

package model

/** Identifies a unit of work. */
data class WorkId(val id: String)

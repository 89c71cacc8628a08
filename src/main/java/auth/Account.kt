package auth

/** A signed-in user; two accounts are the same user when their uids are equal. */
data class Account(val uid: String?)

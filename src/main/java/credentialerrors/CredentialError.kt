package credentialerrors

/** A credential request that failed. */
class CredentialError(message: String?) : Exception(message)

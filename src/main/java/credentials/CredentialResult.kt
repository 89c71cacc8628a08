package credentials

/** A credential obtained for the user. */
class CredentialResult(val credential: Any?)

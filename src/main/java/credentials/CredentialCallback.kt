package credentials

/** Receives the outcome of a credential request: a result or an error. */
interface CredentialCallback {
    fun onResult(result: CredentialResult?)
    fun onError(error: Any?)
}

package credentialrequests

import credentials.CredentialCallback

/** Runs a credential request and reports to its callback. */
class RequestController(private val callback: CredentialCallback) {
    fun callback() = callback
}

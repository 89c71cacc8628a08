package signin

import credentials.CredentialCallback

/** Runs a sign-in and reports to its callback. */
class SignInController(private val callback: CredentialCallback) {
    fun callback() = callback
}

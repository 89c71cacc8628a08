// Stand-in for the credential provider: only its two static callback helpers.
package androidx.credentials.playservices

import credentialerrors.CredentialError
import credentials.CredentialCallback
import kotlin.jvm.internal.Ref

/** Passes provider failures on to a credential callback. */
object CredentialProviderPlayServicesImpl {
    @JvmStatic
    fun reportException(callback: CredentialCallback?, error: Exception?) =
        callback!!.onError(CredentialError(error!!.message))
    @JvmStatic
    fun reportReferencedError(callback: CredentialCallback?, ref: Ref.ObjectRef<*>?) = callback!!.onError(ref!!.element)
}

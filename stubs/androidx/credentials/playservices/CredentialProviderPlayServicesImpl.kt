// Stand-in for the credential provider: only its two static callback helpers.
package androidx.credentials.playservices

import credentialerrors.CredentialError
import credentials.CredentialCallback
import kotlin.jvm.internal.Ref

/** Passes provider failures on to a credential callback. */
object CredentialProviderPlayServicesImpl {
    @JvmStatic
    fun `$r8$lambda$AS0yfz0pVQO1Ewzm5zGeHqWtm6I`(callback: CredentialCallback?, error: Exception?) =
        callback!!.onError(CredentialError(error!!.message))
    @JvmStatic
    fun `$r8$lambda$EfEsA0oxTYc7AqOZZSNy2cLCz_o`(callback: CredentialCallback?, ref: Ref.ObjectRef<*>?) = callback!!.onError(ref!!.element)
}

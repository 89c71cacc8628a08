package credentials
import app.dispatch.DispatchTask
import credentialerrors.CredentialError
import credentialrequests.RequestController
import kotlin.jvm.internal.Ref
import org.junit.Assert.*
import org.junit.Test
import signin.SignInController
/** Credential jobs deliver to the callback. */
class CredentialJobsTest {
    private val g = ArrayList<Pair<String, Any?>>()
    private val cb = object : CredentialCallback {
        override fun onResult(result: CredentialResult?) { g += "r" to result }
        override fun onError(error: Any?) { g += "e" to error }
    }
    private val rc = RequestController(cb)
    private val res = CredentialResult("c")
    private val x = "e" to "x"
    private fun ref() = Ref.ObjectRef<Any?>().apply { element = "x" }
    private fun run(op: Int, t: Any?, a: Any?): Pair<String, Any?> { DispatchTask(op, t, a).run(); return g.removeAt(0) }
    private fun npe(op: Int, t: Any) = assertThrows(NullPointerException::class.java) { run(op, t, null) }
    @Test fun job19() = assertEquals("boom", (run(19, cb, Exception("boom")).second as CredentialError).message)
    @Test fun job20() = assertEquals(x, run(20, cb, ref()))
    @Test fun job22() = assertEquals("e" to 7, run(22, cb, 7))
    @Test fun job23() = assertEquals("r" to res, run(23, cb, res))
    @Test fun job24() = assertEquals("r" to res, run(24, rc, res))
    @Test fun job25() { assertEquals(x, run(25, rc, ref())); npe(25, rc) }
    @Test fun job26() { val e = CredentialError("m"); assertEquals("e" to e, run(26, rc, e)) }
    @Test fun job28() { for (op in listOf(28, 99)) assertEquals(x, run(op, SignInController(cb), ref())); npe(99, SignInController(cb)) }
}

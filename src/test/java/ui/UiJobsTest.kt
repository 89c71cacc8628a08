/*
 * Tests that DispatchTask, given an op code, a target and an argument, runs the matching UI, media
 * or listener job, judged by the target's state after run. Each test builds fresh objects and goes
 * through the run helper, except where noted. TaskTracker.instance and AudioHolder are
 * process-wide, so the tests that touch them set or check their state explicitly.
 */
package ui
import app.dispatch.*
import audio.AudioHolder
import com.google.firebase.storage.*
import host.Dispatcher
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import playback.PlaybackController
import selection.*
import signals.Broadcaster
import store.*
import tracking.TaskTracker
import util.*
/** UI, media and listener jobs through DispatchTask. */
@RunWith(RobolectricTestRunner::class)
class UiJobsTest {
    private fun run(op: Int, t: Any?, a: Any?) = DispatchTask(op, t, a).run()
    @Test fun job1() {
        val s = Selector("b"); val r = SelectionRequest(listOf("a", "B", "b"))
        // "b" matches "B" at index 1 before the exact "b" at 2, so the match ignores case and the
        // first hit wins.
        run(1, s, r); assertEquals(1, s.lastResult.get().index)
        // No entry matches "z", so the result index is -1.
        s.parameters = "z"; run(1, s, r); assertEquals(-1, s.lastResult.get().index)
    }
    @Test fun job2() {
        val m = TaskListenerImpl(StorageTask()); val l = Any(); val t = TaskTracker.instance.tasks
        val q = m.listenerQueue; val c = m.handlerMap
        q += l; c[l] = 1; t += l
        // Op 2 removes the listener from the queue, the handler map and the global tracker
        // together.
        run(2, m, l); assertTrue(q.isEmpty() && c.isEmpty() && l !in t)
        assertThrows(NullPointerException::class.java) { run(2, m, null) }
    }
    @Test fun job3() {
        val c = Robolectric.buildActivity(ScreenActivity::class.java); val d = Dispatcher()
        // Op 3 is run before create; the host is set only once the activity is created and cleared
        // again on destroy.
        run(3, c.get(), d)
        c.create(); assertSame(c.get(), d.host)
        c.destroy(); assertNull(d.host)
    }
    @Test fun job6() {
        val b = Broadcaster(); val s = SnapshotSubscriber(); b.subscribers += s
        // Op 6 unsubscribes the given subscriber from the source's broadcaster.
        run(6, SnapshotRegistration(SnapshotSource(b)), s); assertTrue(b.subscribers.isEmpty())
    }
    @Test fun job15() { var v: Any? = null; run(15, Sink { v = it }, "v"); assertEquals("v", v) }
    @Test fun job16() {
        val p = PlaybackController()
        run(16, p, SelectionResult(2)); assertEquals(2, p.selectedIndex)
        // A null result resets the selection to -1.
        run(16, p, null); assertEquals(-1, p.selectedIndex)
    }
    @Test fun job27() {
        val a = RuntimeEnvironment.getApplication(); var v: Any? = null
        // Clearing the shared holder first proves that the callback sees a value set by op 27.
        AudioHolder.audioManager = null
        run(27, a, ReadyCallback { v = AudioHolder.audioManager })
        assertSame(a.getSystemService("audio"), v)
    }
}

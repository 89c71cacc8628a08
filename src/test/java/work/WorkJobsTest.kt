/*
 * Tests the work-side jobs of DispatchTask: locked sections, serial queues, execution listeners,
 * stop requests and constraint updates. Each test builds its own objects and checks what the job
 * did through recorded values. job7 drives TaskQueue by hand, draining the captured runnables
 * itself.
 */
package work
import app.dispatch.*
import app.dispatch.SynchronizedRunner.*
import bridge.Delegate
import constraintcontrol.*
import constraintstate.*
import constrainttracking.ConstraintTracker
import model.WorkId
import org.junit.Assert.*
import org.junit.Test
import runtime.*
import serial.TaskQueue
import util.Sink
/** Work jobs through DispatchTask. */
class WorkJobsTest {
    private val w = WorkId("w")
    @Test fun job0() {
        val r = SynchronizedRunner(Monitor(), Section()); val s = ArrayList<Any>()
        // The inner op-15 task records whether the section lock is held and the entry count while
        // it runs.
        val t = DispatchTask(0, r, DispatchTask(15, Sink { s += Thread.holdsLock(r.section.lock) to r.section.entries }, null))
        t.run(); r.monitor.close()
        // After the monitor closes, run throws, and the single recorded pair shows the inner task
        // did not run again.
        assertThrows(IllegalStateException::class.java) { t.run() }; assertEquals(listOf(true to 1), s)
    }
    @Test fun job7() {
        val p = ArrayDeque<Runnable>(); val q = TaskQueue { p += it }; val o = ArrayList<Int>()
        q.execute { o += 1 }; q.execute { o += 2; error("x") }; q.execute { o += 3 }
        // Only one runnable reaches the executor at a time; each one queues the next when it
        // finishes.
        assertEquals(1, p.size)
        // Draining runs all three in order; the one that throws counts as a single failure and
        // does not stop task 3.
        assertEquals(1, generateSequence { p.removeFirstOrNull() }.count { runCatching { it.run() }.isFailure })
        assertEquals(listOf(1, 2, 3), o)
    }
    @Test fun job8() {
        val p = Processor(); val h = ArrayList<Any>()
        repeat(2) { p.listeners += ExecutionListener { id, f -> h += Triple(id, f, Thread.holdsLock(p.lock)) } }
        DispatchTask(8, p, w).run()
        // Each of the two listeners gets the id and false while the processor's lock is held.
        assertEquals(List(2) { Triple(w, false, true) }, h)
    }
    @Test fun job9() {
        val l = WorkLauncher(); val t = StartToken(w)
        DispatchTask(9, Delegate(l), t).run()
        // Op 9 goes through the Delegate and records the token as stopped with the value 3.
        assertEquals(mapOf(t to 3), l.stopped)
    }
    @Test fun job21() {
        val tr = ConstraintTracker(); val ls = listOf(5, 6).map { ConstraintListener(ConstraintController(it), StateChannel()) }
        tr.currentState = false; DispatchTask(21, ls, tr).run()
        // When the state is false, each channel gets a BlockedState that carries its controller's
        // number.
        assertEquals(listOf(BlockedState(5), BlockedState(6)), ls.map { it.channel.latest })
        tr.currentState = true; DispatchTask(21, ls, tr).run()
        assertTrue(ls.all { it.channel.latest === ClearState.INSTANCE })
        // An empty list with a null tracker runs without throwing.
        DispatchTask(21, emptyList<Any>(), null).run()
    }
}

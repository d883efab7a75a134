/*
 * Tests the restart loop of launchBackground. Each block bumps an AtomicInteger, and the tests
 * read it after cancelling the Job that backs the scope. The scope runs on Dispatchers.Default, so
 * the block runs away from the runBlocking thread, which is why the counter is atomic.
 */
package io.github.norlezo

import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.util.concurrent.atomic.AtomicInteger
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class TasksTest {
    private val runs = AtomicInteger()
    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.Default + job)

    @Test
    fun `a failing block is logged and run again until it returns`() = runBlocking {
        val stderr = System.err
        val log = ByteArrayOutputStream()
        // The assertions below look for the log output on stderr. The autoflushing PrintStream
        // makes lines reach the buffer as they are written.
        System.setErr(PrintStream(log, true))
        scope.launchBackground(10.milliseconds) {
            // Runs 1 and 2 throw and run 3 returns. With a 10 ms argument all three fit in the 300
            // ms wait, and expecting exactly 3 means no run follows a return.
            if (runs.incrementAndGet() < 3) throw NullPointerException("boom")
        }
        delay(300)
        System.setErr(stderr)
        job.cancel()
        assertEquals(3, runs.get())
        assertContains(log.toString(), "Task launched: ")
        assertContains(log.toString(), "java.lang.NullPointerException: boom\n\tat ")
    }

    @Test
    fun `other exceptions also restart, but only after restartDelay`() = runBlocking {
        scope.launchBackground(1.hours) {
            runs.incrementAndGet()
            throw IllegalStateException("boom")
        }
        // With a 1 hour argument, the 200 ms wait ends long before any restart, so only the first
        // run is counted.
        delay(200)
        job.cancel()
        assertEquals(1, runs.get())
    }

    @Test
    fun `cancelling the scope ends the loop`() = runBlocking {
        scope.launchBackground(10.milliseconds) {
            runs.incrementAndGet()
            // This suspends until cancellation, so the loop can only end through job.cancel().
            delay(Long.MAX_VALUE)
        }
        delay(100)
        job.cancel()
        // If the cancelled job never completes, the test fails after 1000 ms instead of hanging.
        withTimeout(1000) { job.join() }
        assertEquals(1, runs.get())
    }
}

/*
 * Tests which messages StatefulLogger lets through by capturing stderr and comparing only the
 * message text. One test traces the once-levels and success sequence, and the other tests levels
 * outside both lists and a level that is in both.
 */
package io.github.norlezo

import io.github.oshai.kotlinlogging.Level
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class StatefulLoggerTest {
    // The messages that reached slf4j-simple, which writes to System.err.
    private fun logged(block: () -> Unit): List<String> {
        val stderr = System.err
        val out = ByteArrayOutputStream()
        System.setErr(PrintStream(out, true))
        try {
            block()
        } finally {
            System.setErr(stderr)
        }
        // Blank lines are dropped, and substringAfter keeps the text after the first " - ", which
        // leaves just the message.
        return out.toString().lines().filter { it.isNotEmpty() }.map { it.substringAfter(" - ") }
    }

    @Test
    fun `once-levels log once until a success, which logs only after trouble`() {
        val log = StatefulLogger("job", listOf(Level.WARN, Level.ERROR), Level.INFO)
        val lines = logged {
            log.info { "fine" }
            log.warn { "w1" }
            log.warn { "w2" }
            log.error { "e1" }
            log.info { "recovered" }
            log.info { "still fine" }
            log.warn { "w3" }
        }
        // w2 repeats a WARN and is dropped, and e1 is the first ERROR. recovered follows trouble
        // and is logged, still fine is dropped, and w3 is logged again after the success.
        assertEquals(listOf("w1", "e1", "recovered", "w3"), lines)
    }

    @Test
    fun `other levels are dropped and a level in both lists never clears`() {
        val log = StatefulLogger("rules", listOf(Level.WARN), Level.WARN)
        val lines = logged {
            log.error { "dropped" }
            log.warn { "w1" }
            log.warn { "w2" }
        }
        assertEquals(listOf("w1"), lines)
        // Even though the ERROR message above was dropped, ERROR still reports as enabled, while
        // DEBUG does not.
        assertTrue(log.isLoggingEnabledFor(Level.ERROR, null))
        assertFalse(log.isLoggingEnabledFor(Level.DEBUG, null))
    }
}

/*
 * Sends messages to a StatefulLogger with WARN and ERROR as once-levels and INFO as the success
 * level. Each message's text says whether it is expected to be dropped.
 */
package io.github.norlezo

import io.github.oshai.kotlinlogging.Level

fun main() {
    val log = StatefulLogger("example", listOf(Level.WARN, Level.ERROR), Level.INFO)
    log.info { "all fine (dropped: nothing went wrong)" }
    log.warn { "connection lost" }
    log.warn { "connection still lost (dropped: repeated)" }
    log.error { "giving up for now" }
    log.info { "connection back" }
    log.warn { "connection lost again" }
}

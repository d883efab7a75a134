package io.github.norlezo

import java.time.Instant
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

data class Event(val id: Id, val createdAt: Instant, val note: String?)

fun main() = runBlocking {
    println(Event(Id(42), Instant.parse("2018-10-13T12:01:40.087319Z"), null).toJson())
    // The task runs on main's own thread, in a scope of its own that ends with cancel().
    val tasks = CoroutineScope(coroutineContext + Job())
    var runs = 0
    tasks.launchBackground(100.milliseconds) {
        runs++
        if (runs == 1) throw NullPointerException("first run fails")
        println("run $runs succeeded")
    }
    delay(500)
    tasks.cancel()
}

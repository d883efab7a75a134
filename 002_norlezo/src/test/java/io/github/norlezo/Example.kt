/*
 * Installs a mapper with an empty init, then prints an Event as JSON and again as parsed back.
 */
package io.github.norlezo

import java.time.Instant

data class Event(val id: Id, val createdAt: Instant, val note: String?)

fun main() {
    objectMapper { }
    val json = Event(Id(42), Instant.parse("2018-10-13T12:01:40.087319Z"), null).toJson()
    println(json)
    println(json.fromJson<Event>())
}

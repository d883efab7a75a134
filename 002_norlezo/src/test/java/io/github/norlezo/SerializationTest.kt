/*
 * Checks that objectMapper installs the mapper that toJson and fromJson then use, after running
 * the given init on it. The mapper is shared state, so a test first calls objectMapper { } to get
 * default output before it compares strings.
 */
package io.github.norlezo

import com.fasterxml.jackson.annotation.JsonInclude
import java.time.Instant
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class SerializationTest {
    private val event = Event(Id(42), Instant.parse("2018-10-13T12:01:40.087319Z"), null)
    private val json = """{"id":42,"createdAt":"2018-10-13T12:01:40.087319Z","note":null}"""

    @Test
    fun `objectMapper installs its mapper after init, and a throwing init changes nothing`() {
        assertEquals(json, objectMapper { }.writeValueAsString(event))
        assertEquals(json, event.toJson())
        // NON_NULL inclusion leaves the null note out of the output.
        objectMapper { it.setSerializationInclusion(JsonInclude.Include.NON_NULL) }
        val withoutNull = """{"id":42,"createdAt":"2018-10-13T12:01:40.087319Z"}"""
        assertEquals(withoutNull, event.toJson())
        assertFailsWith<IllegalStateException> { objectMapper { error("bad init") } }
        // The throwing init must not replace the mapper installed before it, so the note is still
        // left out.
        assertEquals(withoutNull, event.toJson())
    }

    @Test
    fun `toJson and both forms of fromJson round-trip`() {
        objectMapper { }
        assertEquals(event, event.toJson().fromJson<Event>())
        // This covers the form of fromJson that takes a KClass, next to the reified form used on
        // the line above.
        assertEquals(event, event.toJson().fromJson(Event::class))
    }
}

/*
 * Checks JSON conversion of an Event that holds an Id, an Instant and a null note against one
 * fixed JSON string. The same event and string serve all three tests, which cover writing with
 * toJson, reading back through objectMapper and setting up a caller's fresh ObjectMapper with
 * init.
 */
package io.github.norlezo

import com.fasterxml.jackson.databind.JsonMappingException
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import java.time.Instant
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertSame

class SerializationTest {
    private val event = Event(Id(42), Instant.parse("2018-10-13T12:01:40.087319Z"), null)
    private val json = """{"id":42,"createdAt":"2018-10-13T12:01:40.087319Z","note":null}"""

    @Test
    fun `toJson writes an Id as a number, an Instant as ISO-8601 and a null`() {
        assertEquals(json, event.toJson())
    }

    @Test
    fun `objectMapper reads an Id from a number and refuses anything else`() {
        assertEquals(event, objectMapper.readValue<Event>(json))
        assertFailsWith<JsonMappingException> {
            // Swapping 42 for a quoted word turns the id into a JSON string, and the test expects
            // mapping to fail.
            objectMapper.readValue<Event>(json.replace("42", "\"forty-two\""))
        }
    }

    @Test
    fun `init configures the caller's own mapper and returns it`() {
        val mapper = ObjectMapper()
        // assertSame checks identity, so init has to return its receiver and not a new mapper.
        assertSame(mapper, mapper.init())
        assertEquals(json, mapper.writeValueAsString(event))
    }
}

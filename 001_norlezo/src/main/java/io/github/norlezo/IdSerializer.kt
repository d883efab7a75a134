/*
 * Writes an Id as a bare JSON number, the form IdDeserializer reads back.
 */
package io.github.norlezo

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider

class IdSerializer : JsonSerializer<Id>() {
    override fun serialize(
        value: Id,
        generator: JsonGenerator,
        serializerProvider: SerializerProvider,
    ) {
        // Only the wrapped value is emitted, with no enclosing object.
        generator.writeNumber(value.value)
    }
}

/*
 * Reads a JSON number into an Id via the shared mapper.
 */
package io.github.norlezo

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer

class IdDeserializer : JsonDeserializer<Id>() {
    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): Id {
        // Parses the token as an Int through the parser's codec, then wraps it.
        return Id(p.codec.readValue(p, Int::class.java))
    }
}

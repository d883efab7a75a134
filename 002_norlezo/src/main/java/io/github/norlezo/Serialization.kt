/*
 * Provides JSON conversion through one shared Jackson mapper. objectMapper must run before any
 * toJson or fromJson call, because reading the lateinit mapper earlier throws
 * UninitializedPropertyAccessException.
 */
package io.github.norlezo

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.databind.json.JsonMapper
import com.fasterxml.jackson.databind.module.SimpleModule
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import kotlin.reflect.KClass

/**
 * PublishedApi lets the public inline fromJson read this internal property.
 */
@PublishedApi
internal lateinit var internalObjectMapper: JsonMapper

fun Any.toJson(): String = internalObjectMapper.writeValueAsString(this)

/**
 * The reified type lets readValue keep generic arguments such as List<Foo>.
 */
inline fun <reified T> String.fromJson(): T = internalObjectMapper.readValue(this)

fun String.fromJson(clazz: KClass<*>): Any = internalObjectMapper.readValue(this, clazz.java)

// Builds the mapper and also stores it as the one used by toJson/fromJson.
fun objectMapper(init: (JsonMapper) -> Unit): ObjectMapper {
    val mapper = jacksonObjectMapper()
    mapper.registerModule(JavaTimeModule())
    mapper.setSerializationInclusion(JsonInclude.Include.ALWAYS)
    // Dates are written as ISO-8601 strings rather than numeric timestamps.
    mapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
    val module = SimpleModule().apply {
        addSerializer(Id::class.java, IdSerializer())
        addDeserializer(Id::class.java, IdDeserializer())
    }
    mapper.registerModule(module)
    // init runs after the defaults, so it can override any of them.
    init(mapper as JsonMapper)
    // Assigned only after init returns, so the shared mapper already includes any changes init
    // made.
    internalObjectMapper = mapper
    return mapper
}

/*
 * Builds the shared Jackson mapper with Kotlin, java.time and Id support; toJson serializes any
 * value through it.
 */
package io.github.norlezo

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.databind.module.SimpleModule
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper

val objectMapper: ObjectMapper =
    jacksonObjectMapper().init()

/**
 * Goes through the shared mapper, so Id and Instant formatting apply here.
 */
fun Any.toJson(): String =
    objectMapper.writeValueAsString(this)

fun ObjectMapper.init(): ObjectMapper =
    registerModule(JavaTimeModule())
        .apply {
            // ALWAYS keeps properties in the output even when their value is null.
            setSerializationInclusion(JsonInclude.Include.ALWAYS)
            // Serialize `java.time.Instant` like `"createdAt": "2018-10-13T12:01:40.087319Z"` rather than timestamp
            disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
            // This module makes Ids appear as plain numbers instead of objects.
            registerModule(
                SimpleModule().apply {
                    addSerializer(Id::class.java, IdSerializer())
                    addDeserializer(Id::class.java, IdDeserializer())
                }
            )
        }

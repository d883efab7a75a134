package io.github.norlezo

/**
 * An identifier, written in JSON as a bare number (IdSerializer, IdDeserializer).
 */
data class Id(val value: Int)

package io.github.norlezo

import io.github.oshai.kotlinlogging.KLogger
import io.github.oshai.kotlinlogging.KotlinLogging

/**
 * A delegate for a logger named after the class or file that declares the property.
 */
fun logger(): Lazy<KLogger> =
    lazyOf(KotlinLogging.logger(Thread.currentThread().stackTrace[2].className))

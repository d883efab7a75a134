package io.github.norlezo

import io.github.oshai.kotlinlogging.KLogger
import io.github.oshai.kotlinlogging.KLoggingEventBuilder
import io.github.oshai.kotlinlogging.KotlinLogging
import io.github.oshai.kotlinlogging.Level
import io.github.oshai.kotlinlogging.Marker

/**
 * StatefulLogger is a custom [KLogger] implementation that provides functionality to log messages
 * based on their log levels and keeps track of the already logged levels. It supports logging at
 * [onceLogLevels] log levels once and at the [successLogLevel] after at least one level from
 * [onceLogLevels] has already been logged. Logging at the [successLogLevel] resets the tracked levels.
 *
 * @property name The name of the logger.
 * @property onceLogLevels The list of log levels that should be logged only once until the next [successLogLevel] message.
 * @property successLogLevel The log level that should be logged after at least one level from [onceLogLevels] has been logged.
 */
class StatefulLogger(
    override val name: String,
    private val onceLogLevels: List<Level>,
    private val successLogLevel: Level,
) : KLogger {
    private val log = KotlinLogging.logger(name)
    private var alreadyLogged = mutableListOf<Level>()

    override fun at(
        level: Level,
        marker: Marker?,
        block: (KLoggingEventBuilder) -> Unit,
    ) {
        // A level in onceLogLevels is handled here even if it also equals successLogLevel, so that
        // level never clears the tracking. Levels in neither are dropped.
        if (level in onceLogLevels) {
            if (!alreadyLogged.contains(level)) {
                log.at(level, marker, block)
                alreadyLogged.add(level)
            }
        } else if (level == successLogLevel && alreadyLogged.isNotEmpty()) {
            // Success is logged only after a once-level message; then clearing lets each
            // once-level log again.
            log.at(level, marker, block)
            alreadyLogged.clear()
        }
    }

    override fun isLoggingEnabledFor(
        level: Level,
        marker: Marker?,
    ): Boolean {
        // Reports the underlying logger's setting, even when at() would drop the message.
        return log.isLoggingEnabledFor(level, marker)
    }
}

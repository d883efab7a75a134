/*
 * Launches a coroutine that reruns its block after exceptions, waiting restartDelay between
 * attempts, and logs under the caller's method name until its job stops being active.
 */
package io.github.norlezo

import io.github.oshai.kotlinlogging.KLogger
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import java.util.concurrent.CancellationException

fun CoroutineScope.launchBackground(
    restartDelay: Duration = 500.milliseconds,
    block: suspend CoroutineScope.() -> Unit,
) = launchBackground(
    caller = Thread.currentThread().stackTrace[3].methodName,
    restartDelay = restartDelay,
    block = block,
)

private fun CoroutineScope.launchBackground(
    caller: String,
    restartDelay: Duration,
    block: suspend CoroutineScope.() -> Unit,
) {
    log.info { "Task launched: $caller (background)" }
    launch {
        while (true) {
            if (!isActive) {
                break
            }
            supervisorScope {
                try {
                    block()
                    // Suspending forever after a normal finish keeps the block from rerunning;
                    // only cancellation or an exception ends this attempt.
                    delay(Duration.INFINITE)
                } catch (e: CancellationException) {
                    // let it be
                } catch (e: NullPointerException) {
                    // NullPointerExceptions are logged with their stack trace; other exceptions
                    // only as text at warn level.
                    log.error(e) { "Error in $caller. Restarting after $restartDelay." }
                    delay(restartDelay)
                } catch (e: Exception) {
                    log.warn { "Error in $caller: $e; cause: ${e.cause}. Restarting after $restartDelay." }
                    delay(restartDelay)
                }
            }
        }
    }
}

private val log: KLogger by logger()

package app.flow

import kotlinx.coroutines.flow.FlowCollector

/** Handles an upstream failure a CatchingFlow caught, and may emit to collector in its place. */
interface OvershootRunnable {
    suspend fun handleFailure(collector: FlowCollector<Any?>, error: Throwable)
}

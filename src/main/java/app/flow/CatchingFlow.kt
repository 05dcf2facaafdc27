/*
 * Wraps an upstream flow. Kind 0 collects it through a SafeCollector that carries the handler, and
 * any other kind collects it while recording a failure for the handler.
 */
package app.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch

class CatchingFlow(
    val upstream: Flow<Any?>,
    val handler: Any?,
    val kind: Int
) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (kind) {
            0 -> {
                val wrapper = SafeCollector(collector, 0, handler)
                (upstream as CatchingFlow).collect(wrapper)
            }
            else -> {
                // An upstream failure is passed to the handler instead of being thrown
                val error = run { var caught: Throwable? = null; upstream.catch { caught = it }.collect(collector); caught }
                // The handler runs with the downstream collector as its receiver, so it can still
                // emit values after the failure.
                if (error != null) {
                    (handler as suspend FlowCollector<Any?>.(Throwable) -> Unit).invoke(
                        collector,
                        error
                    )
                }
            }
        }
    }
}

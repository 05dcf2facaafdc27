package app.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref

/**
 * Collects upstream into collector and returns what upstream threw, or null when it completed.
 * What collector itself threw, and the exception cancelling this coroutine, are thrown on instead:
 * only upstream failures are caught.
 */
internal suspend fun catchUpstream(upstream: Flow<Any?>, collector: FlowCollector<Any?>): Throwable? {
    val fromDownstream = Ref.ObjectRef<Throwable?>()
    try {
        upstream.collect(SafeCollector(collector, 2, fromDownstream))
    } catch (e: Throwable) {
        val cancelling = e is CancellationException && !coroutineContext.isActive
        if (e === fromDownstream.element || cancelling) throw e
        return e
    }
    return null
}

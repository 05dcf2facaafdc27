/*
 * Wraps a two-argument function as a resumable coroutine step built on the runtime's internal
 * ContinuationImpl, which the file-level suppressions let this code extend. The label field is the
 * only state and moves from 0 to 1 to 2, so a third resume throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Runs the block with its receiver on the first resume and passes the result through on the second.
class IntercepctedSuspendBlock(
    completion: Continuation<Any?>,
    context: CoroutineContext,
    val block: (Continuation<Any?>, Continuation<Any?>) -> Any?,
    val receiver: Continuation<Any?>
) : ContinuationImpl(completion, context) {
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val state = label
        if (state != 0) {
            if (state != 1) {
                throw IllegalStateException("This coroutine had already completed")
            }
            label = 2
            return result.getOrThrow()
        }
        label = 1
        result.getOrThrow()
        // If the block returns the suspension marker, the next resume arrives with label 1 and its
        // result is handed back unchanged.
        return block.invoke(receiver, this)
    }
}

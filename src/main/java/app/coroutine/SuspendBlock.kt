@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

// Runs the block with its receiver on the first resume and passes the result through on the second.
class SuspendBlock(
    completion: Continuation<Any?>,
    val receiver: Continuation<Any?>,
    val block: (Continuation<Any?>, Continuation<Any?>) -> Any?
) : RestrictedContinuationImpl(completion) {
    var label = 0

    /**
     * Label 0 runs the block once, label 1 returns the resumed result, and any later resume
     * throws.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val state = label
        if (state != 0) {
            if (state != 1) {
                throw IllegalStateException("This coroutine had already completed")
            }
            label = 2
            return result.getOrThrow()
        }
        // Set before the block runs, so its resume takes the pass-through branch.
        label = 1
        result.getOrThrow()
        return block.invoke(receiver, this)
    }
}

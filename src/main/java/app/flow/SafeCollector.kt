package app.flow

import kotlinx.coroutines.flow.FlowCollector

/**
 * The kind picks the behaviour, and delegate and state are cast to match it.
 */
class SafeCollector(
    val delegate: Any?,
    val kind: Int,
    val state: Any?
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val data = value as e0.b_2
                // The value under BottomWidget.KEY must be a String, or the cast throws.
                val key = ActivityHelper(data.a(BottomWidget.KEY) as String)
                (delegate as FlowCollector<Any?>).emit(key)
            }
            1 -> {
                val request = value as V0.c_2
                val starter = state as Z0.q_2
                (delegate as V0.e_2).b(starter, request)
            }
            else -> {
                try {
                    (delegate as FlowCollector<Any?>).emit(value)
                } catch (error: Throwable) {
                    // Keep the exception thrown downstream before rethrowing it
                    (state as Z5.m_2).q = error
                    throw error
                }
            }
        }
    }
}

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
                val data = value as androidx.datastore.preferences.core.Preferences
                // Before a session id is first written (a fresh install) the key holds null, and
                // the data carries no id.
                val key = FirebaseSessionsData(data[FirebaseSessionDataKeys.SESSION_ID] as String?)
                (delegate as FlowCollector<Any?>).emit(key)
            }
            1 -> {
                val request = value as androidx.work.impl.constraints.ConstraintsState
                val starter = state as androidx.work.impl.model.WorkSpec
                (delegate as androidx.work.impl.constraints.OnConstraintsStateChangedListener).onConstraintsStateChanged(starter, request)
            }
            else -> {
                try {
                    (delegate as FlowCollector<Any?>).emit(value)
                } catch (error: Throwable) {
                    // Keep the exception thrown downstream before rethrowing it
                    (state as kotlin.jvm.internal.Ref.ObjectRef<Throwable?>).element = error
                    throw error
                }
            }
        }
    }
}

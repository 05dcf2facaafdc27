package app.flow

import androidx.datastore.preferences.core.stringPreferencesKey

/*
 * Stand-ins for Firebase Sessions' data-store types (firebase-sessions is not served): the
 * session id it keeps in preferences, which SafeCollector kind 0 maps stored preferences to.
 * Nothing in the app builds that kind.
 */

/** The stored session data: its session id. */
class FirebaseSessionsData(val sessionId: String?)

/** The preference key the session id is stored under. */
object FirebaseSessionDataKeys {
    @JvmField
    val SESSION_ID = stringPreferencesKey("session_id")
}

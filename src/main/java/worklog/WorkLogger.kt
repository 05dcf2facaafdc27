package worklog

import androidx.work.Logger

/** WorkManager's logger. */
object WorkLogger {
    fun get(): Logger = Logger.get()
}

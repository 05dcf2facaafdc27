package workdb

import android.content.Context
import java.io.File

/** Where WorkManager keeps its database: the no-backup directory. */
class NoBackupDirs private constructor() {
    fun getNoBackupDir(context: Context): File = context.noBackupFilesDir

    companion object {
        @JvmField
        val instance = NoBackupDirs()
    }
}

/** WorkManager's database log tag and the companion files that move with its database. */
object WorkDatabasePaths {
    const val TAG = "WM-WrkDbPathHelper"
    @JvmField
    val DATABASE_SUFFIXES = arrayOf("-journal", "-shm", "-wal")
}

package migration

import androidx.datastore.core.DataMigration

/**
 * The hook a data store hands its initializers to change its data in its first update. DataStore's
 * own InitializerApi is internal to datastore-core, so the copy in d_2.a takes this one.
 */
interface InitializerApi {
    suspend fun updateData(transform: suspend (Any?) -> Any?): Any?
}

/**
 * The update that runs each migration that wants to, in order, on the data; each migration that
 * ran adds its clean-up to cleanUps. continuation is the slot the caller passes empty.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun MigrationTransform(
    migrations: List<*>,
    cleanUps: MutableList<suspend () -> Unit>,
    continuation: Any?
): suspend (Any?) -> Any? = { startingData ->
    var data = startingData
    for (item in migrations) {
        val migration = item as DataMigration<Any?>
        if (migration.shouldMigrate(data)) {
            cleanUps.add { migration.cleanUp() }
            data = migration.migrate(data)
        }
    }
    data
}

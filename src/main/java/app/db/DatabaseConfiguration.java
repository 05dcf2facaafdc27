/*
 * Holds the fixed settings for opening a database: context, name, callback, and flags for
 * migrations and in-memory use.
 */
package app.db;

import app.util.Checks;
import app.sqlite.SqlCallback;

import android.content.Context;

public final class DatabaseConfiguration {
    public final Context context;
    public final SqlCallback callback;
    public final boolean inMemory;
    public final String name;
    public final boolean allowMigrations;

    public DatabaseConfiguration(Context context, String name, SqlCallback callback, boolean allowMigrations, boolean inMemory) {
        // The callback is checked before any field is set; the other arguments are stored
        // unchecked.
        Checks.checkNotNull(callback, "callback");
        this.context = context;
        this.name = name;
        this.callback = callback;
        this.allowMigrations = allowMigrations;
        this.inMemory = inMemory;
    }
}

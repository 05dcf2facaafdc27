package app.db;

import java.util.Objects;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import android.content.Context;

/**
 * Only callback is checked on construction; context and name are stored as given, so either may be
 * null.
 */
public final class DatabaseConfiguration {
    public final Context context;
    public final SupportSQLiteOpenHelper.Callback callback;
    public final boolean inMemory;
    public final String name;
    public final boolean allowMigrations;

    public DatabaseConfiguration(Context context, String name, SupportSQLiteOpenHelper.Callback callback, boolean allowMigrations, boolean inMemory) {
        Objects.requireNonNull(callback, "callback");
        this.context = context;
        this.name = name;
        this.callback = callback;
        this.allowMigrations = allowMigrations;
        this.inMemory = inMemory;
    }
}

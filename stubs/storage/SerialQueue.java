package storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import stats.DropReason;

/**
 * Stand-in for transport-runtime's SQLite event store, whose members the library keeps private:
 * SwitchedTask kinds 5-7 and its default SettingListener branch copy that store's critical
 * sections. Nothing in the app builds a store; the library runs its own.
 */
public abstract class SerialQueue implements AppStore, DbSource {
    /** The store's wall clock. */
    public interface Clock {
        long now();
    }

    /** The store's limits. */
    public static final class Config {
        public final long maxEventAgeMs;

        public Config(long maxEventAgeMs) {
            this.maxEventAgeMs = maxEventAgeMs;
        }
    }

    public final Clock clock;
    public final Config config;

    protected SerialQueue(Clock clock, Config config) {
        this.clock = clock;
        this.config = config;
    }

    public abstract SQLiteDatabase getDatabase();

    /** Adds count to the drops recorded for source with reason. */
    public abstract void record(int count, DropReason reason, String source);

    /** Runs work in one transaction and returns its result. */
    public abstract Object runWith(Object work);

    /**
     * Reads the cursor with the library's row reader, which the stand-in lacks: it only closes the
     * cursor, so nothing is read.
     */
    public static Object readQuery(Cursor cursor, Object reader) {
        cursor.close();
        return null;
    }
}

package storage;

import android.database.sqlite.SQLiteDatabase;

import stats.DropReason;

/**
 * Stand-in for transport-runtime's SQLite event store, whose members the library keeps private:
 * SwitchedTask kind 6 copies that store's old-event clean-up critical section. Nothing in the app
 * builds a store or that kind; the library runs its own.
 */
public abstract class SerialQueue implements AppStore {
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
}

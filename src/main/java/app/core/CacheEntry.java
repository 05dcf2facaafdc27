package app.core;

import java.util.ArrayList;

/** One cached news list and the SystemClock.elapsedRealtime() at which it was fetched. */
public final class CacheEntry {
    public final ArrayList items;
    public final long fetchedAt;

    public CacheEntry(ArrayList items, long fetchedAt) {
        this.items = items;
        this.fetchedAt = fetchedAt;
    }
}

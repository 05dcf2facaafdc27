package app.core;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * News lists kept in memory for the life of the process, keyed by feed URL (RSS) or by the
 * "srv|..." key of the server axis. Both fetch threads write to it, so the map is concurrent.
 */
public final class ArticleCache {
    /** Entries older than ten minutes are fetched again. */
    public static final long MAX_AGE_MS = 10 * 60 * 1000L;

    public static final Map<String, CacheEntry> cache = new ConcurrentHashMap<>();

    private ArticleCache() {
    }

    /**
     * Returns a copy of the cached list, so the caller may change it freely, or null when there is
     * none or it has expired.
     */
    public static ArrayList getCachedItems(String key) {
        CacheEntry entry = cache.get(key);
        if (entry == null || SystemClock.elapsedRealtime() - entry.fetchedAt > MAX_AGE_MS) {
            return null;
        }
        return new ArrayList(entry.items);
    }
}

/*
 * Checks that ArticleCache.getCachedItems hands out a copy of the cached list and returns null for
 * an unknown key. It also checks that an entry expires once it is older than MAX_AGE_MS on the
 * elapsedRealtime clock.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ArticleCacheTest {

    @Test
    public void cachedListIsACopyUntilItExpires() {
        ArrayList items = new ArrayList(Arrays.asList("a", "b"));
        // The entry is stamped with the current elapsed time, which Robolectric's shadow clock can
        // later move forward.
        ArticleCache.cache.put("feed", new CacheEntry(items, SystemClock.elapsedRealtime()));
        ArrayList hit = ArticleCache.getCachedItems("feed");
        hit.clear();
        // Changing the delivered list does not reach the cache.
        assertEquals(2, ArticleCache.getCachedItems("feed").size());
        assertNull(ArticleCache.getCachedItems("other"));
        // Moving the clock one millisecond past MAX_AGE_MS is enough to make the entry expire.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ArticleCache.MAX_AGE_MS + 1));
        assertNull(ArticleCache.getCachedItems("feed"));
    }
}

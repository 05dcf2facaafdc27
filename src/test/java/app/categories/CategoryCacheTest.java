/*
 * Checks that a category snapshot written with writeCacheFile is read back by getInstance into two
 * maps. The primary map goes from package to category, and the secondary map goes from category to
 * its packages. It also checks that an empty write is refused and that malformed JSON parses to an
 * empty primary map.
 */
package app.categories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryCacheTest {

    @Test
    public void writtenSnapshotIsReadBackByPackageAndCategory() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(CategoryCache.writeCacheFile(context,
                "{\"package_data\":{\"a.b\":{\"category\":\"Games/Puzzle\"},\"c.d\":\"unknown-x\"}}"));
        CategoryCache cache = CategoryCache.getInstance(context);
        // "Games/Puzzle" becomes "games": only the part before the slash is kept, lowercased.
        assertEquals("games", ((Map) cache.primary).get("a.b"));
        // The entry for c.d is a bare string rather than an object with a category field, and it
        // produces no mapping.
        assertNull(((Map) cache.primary).get("c.d"));
        // The secondary map lists a.b under games, and nothing is listed for the unmapped c.d.
        assertEquals(List.of("a.b"), ((Map) cache.secondary).get("games"));
    }

    @Test
    public void emptyWriteKeepsTheCacheAndDamagedTextReadsEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(CategoryCache.writeCacheFile(context, ""));
        // The refused write leaves no file, so reading it back gives null rather than an empty
        // string.
        assertNull(CategoryCache.readCacheFile(context));
        // The truncated JSON text yields an empty map instead of an exception.
        assertTrue(((Map) CategoryCache.parseCategories("{\"a.b\":").primary).isEmpty());
    }
}

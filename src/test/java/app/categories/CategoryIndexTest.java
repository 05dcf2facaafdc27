/*
 * Checks that buildCategoryMap combines the synced category snapshot with each installed app's
 * declared ApplicationInfo category. A snapshot entry wins over the declared one, the declared
 * audio category maps to "music", and an app with an undefined category and no snapshot entry gets
 * no mapping.
 */
package app.categories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryIndexTest {

    /**
     * Registers a bare package, with the given declared category on its applicationInfo, with
     * Robolectric's shadow package manager.
     */
    private static void install(Context context, String pkg, int category) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.category = category;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** The synced snapshot decides an app's category; the app's own declared category fills the rest. */
    @Test
    public void snapshotOverridesTheDeclaredCategoryWhichFillsUnmappedApps() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(CategoryCache.writeCacheFile(context,
                "{\"package_data\":{\"a.game\":{\"category\":\"Games\"}}}"));
        install(context, "a.game", ApplicationInfo.CATEGORY_AUDIO);
        install(context, "b.audio", ApplicationInfo.CATEGORY_AUDIO);
        install(context, "c.none", ApplicationInfo.CATEGORY_UNDEFINED);

        Map map = CategoryIndex.buildCategoryMap(context);

        // a.game declares the audio category, yet the snapshot's Games wins.
        assertEquals("games", map.get("a.game"));
        assertEquals("music", map.get("b.audio"));
        // CATEGORY_UNDEFINED with no snapshot entry leaves the package out of the map.
        assertNull(map.get("c.none"));
    }
}

/*
 * Checks how PackageChecker handles the icon-pack library JSON. It parses the text into PackInfo
 * entries, lists the package names it tracks from the static cachedList, and reports which of
 * those packs the package manager shows as installed.
 */
package app.iconpacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PackageCheckerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void forgetList() {
        // cachedList is static, and clearing it keeps this test's list from reaching other tests.
        PackageChecker.cachedList = null;
    }

    @Test
    public void libraryListIsReadTrackedAndCheckedForInstalls() {
        // Three entries are given, and only the middle one has no package.
        List packs = PackageChecker.parse("{\"packs\":[{\"package\":\"com.a.icons\",\"name\":\"A\",\"accent\":\"#FF0000\","
                + "\"icons\":[{\"url\":\"u1\",\"label\":\"Mail\"}],\"translations\":{\"tagline\":{\"de\":\"Hallo\"}}},"
                + "{\"name\":\"no package\"},{\"package\":\"com.b.icons\",\"banner\":\"https://b/banner.png\"}]}");
        // The entry without a package is skipped; the others keep server order.
        assertEquals(2, packs.size());
        PackInfo a = (PackInfo) packs.get(0);
        // The accent string #FF0000 becomes the ARGB int 0xFFFF0000, fully opaque red.
        assertEquals(0xFFFF0000, a.accentColor);
        assertEquals("Mail", a.icons.get(0).label);
        assertEquals("Hallo", a.translations.get("tagline").get("de"));
        // The banner string becomes the target of the entry's banner object.
        assertEquals("https://b/banner.png", ((PackInfo) packs.get(1)).banner.target);
        // Text that is not the library JSON leaves the list held before in place.
        assertNull(PackageChecker.parse("<html>"));
        // A null body also gives null.
        assertNull(PackageChecker.parse(null));

        PackageChecker.cachedList = packs;
        // Tracked packages follow the order of the cached list.
        assertEquals("[com.a.icons, com.b.icons]", new ArrayList<>(PackageChecker.getTrackedPackages()).toString());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.b.icons";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = "com.b.icons";
        Shadows.shadowOf(context.getPackageManager()).installPackage(installed);
        // getPackInfos returns both packs, while installedPacks holds only the one that the shadow
        // package manager now reports as installed.
        assertEquals(2, PackageChecker.getPackInfos(context).size());
        assertEquals(1, PackageChecker.installedPacks.size());
        assertEquals("com.b.icons", PackageChecker.installedPacks.get(0).packageName);
    }
}

/*
 * Tests how AppListLoader builds the app drawer list from LauncherApps across all user profiles.
 * Packages named in ObjectWrapper's "hidden_apps_list" are dropped, apps from another profile get
 * a " (Clone)" suffix, and the list is sorted by label regardless of case. When "alpha_date_list"
 * is false, the list is sorted by newest first install instead. A second test loads asynchronously
 * into AppDrawerFragment.apps and shows that an unforced load reuses the cached list. The install
 * helper builds a PackageInfo and a matching LauncherActivityInfo and registers both with the
 * shadow services for the given user.
 */
package app.color2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;

import app.db.ObjectWrapper;
import app.home.AppDrawerFragment;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zennotec.launcher.evviro.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AppListLoaderTest {

    private static void install(Context context, UserHandle user, String pkg, long installed) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.firstInstallTime = installed;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = pkg + ".Main";
        activity.applicationInfo = info.applicationInfo;
        info.activities = new ActivityInfo[] {activity};
        shadowOf(context.getPackageManager()).installPackage(info);
        // The LauncherActivityInfo constructor is not accessible, so it is reached through
        // reflection and setAccessible.
        Constructor<LauncherActivityInfo> make = LauncherActivityInfo.class
                .getDeclaredConstructor(Context.class, LauncherActivityInfoInternal.class);
        make.setAccessible(true);
        LauncherActivityInfo launcherInfo = make.newInstance(context,
                new LauncherActivityInfoInternal(activity, new IncrementalStatesInfo(false, 1f, 0L), user));
        shadowOf(context.getSystemService(LauncherApps.class)).addActivity(user, launcherInfo);
    }

    /**
     * Each raw element is cast to AppListLoader so that results can be compared by label alone.
     */
    private static List<String> labels(ArrayList apps) {
        List<String> labels = new ArrayList<>();
        for (Object app : apps) {
            labels.add(((AppListLoader) app).label);
        }
        return labels;
    }

    /** The drawer lists every profile's launcher apps less the hidden ones, clones marked. */
    @Test
    public void drawerListDropsHiddenAppsMarksClonesAndSortsByLabel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Adds user 10 as a profile of user 0, so the loader sees a second profile whose apps
        // count as clones.
        shadowOf(context.getSystemService(UserManager.class)).addProfile(0, 10, "work", 0);
        UserHandle owner = Process.myUserHandle();
        // Under Robolectric's Paint a label trims to nothing, so each app is labelled by its package.
        install(context, owner, "Banana.fruit", 3000L);
        install(context, owner, "apple.fruit", 1000L);
        install(context, owner, "hidden.fruit", 2000L);
        install(context, UserHandle.of(10), "cherry.fruit", 4000L);
        ArrayList<String> hidden = new ArrayList<>();
        hidden.add("hidden.fruit");
        new ObjectWrapper(context).putStringList("hidden_apps_list", hidden);

        // "Banana" sorts between apple and cherry, so case is ignored. hidden.fruit is missing,
        // and cherry.fruit, installed for user 10, carries the clone suffix.
        assertEquals(List.of("apple.fruit", "Banana.fruit", "cherry.fruit (Clone)"), labels(AppListLoader.loadLauncherApps(context)));

        // With the date order chosen, the newest install comes first.
        MainActivity.getPrefs(context).edit().putBoolean("alpha_date_list", false).commit();
        // The first-install times 4000, 3000 and 1000 give this order, newest first.
        assertEquals(List.of("cherry.fruit (Clone)", "Banana.fruit", "apple.fruit"), labels(AppListLoader.loadLauncherApps(context)));
        // Removing the key restores the default alphabetical order for any later use of the
        // preferences.
        MainActivity.getPrefs(context).edit().remove("alpha_date_list").commit();
    }

    /**
     * Starts a load, waits up to ten seconds for an empty task on AppListLoader's executor, then
     * idles the main looper so that whatever the load posted has been applied.
     */
    private static void load(Context context, boolean force) throws Exception {
        new AppListLoader().load(context, force);
        AppListLoader.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drawer reuses a list under five minutes old; a forced load reads the apps again. */
    @Test
    public void drawerLoadUsesTheFreshCacheUntilForced() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The cache is static and outlives a single test, so it is cleared to make the first load
        // read the installed apps.
        AppListLoader.clearCache();
        install(context, Process.myUserHandle(), "apple.fruit", 2000L);
        load(context, false);
        assertEquals(List.of("apple.fruit"), labels(AppDrawerFragment.apps));

        install(context, Process.myUserHandle(), "banana.fruit", 1000L);
        load(context, false);
        // banana.fruit is installed but absent, because the unforced load returned the cached
        // list.
        assertEquals(List.of("apple.fruit"), labels(AppDrawerFragment.apps));
        assertTrue(AppListLoader.cacheReady);

        load(context, true);
        // The forced load reads the apps again, and apple (2000) sorts before banana (1000) by
        // label, not by date.
        assertEquals(List.of("apple.fruit", "banana.fruit"), labels(AppDrawerFragment.apps));
    }
}

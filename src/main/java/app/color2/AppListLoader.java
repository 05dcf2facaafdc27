/*
 * Each instance describes one launchable activity: its label, package, class, profile and first
 * install time. The static part keeps one shared list of these entries and its load time, guarded
 * by cacheLock, plus a single-thread executor for reloads. load either posts a fresh cached list
 * to the main thread or queues a reload. refreshCache queries the system through loadLauncherApps,
 * stores a copy under the lock, then posts the new list to the main thread.
 */
package app.color2;

import app.backup.DispatchTask;
import app.home.AppDrawerFragment;
import app.home.SortComparator;
import zennotec.launcher.evviro.ui.MainActivity;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** An entry of the launcher's app list, plus the shared cache that loads and holds those entries. */
public final class AppListLoader {
    /**
     * One worker thread, so queued reloads run one after another.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(1);
    public static ArrayList cachedApps = null;
    /**
     * Milliseconds when cachedApps was last stored, 0 after clearCache; entries count as fresh for
     * 300000 ms (five minutes) after it.
     */
    public static long cacheTime = 0L;
    public static final Object cacheLock = new Object();
    /**
     * Set false when load starts and true once AppListLoadTask has copied the cache into the
     * drawer.
     */
    public static boolean cacheReady = false;
    public UserHandle user;
    public Date installDate;
    public String label = "";
    public String packageName = "";
    public String className = "";

    /**
     * Builds a new, sorted list of launchable activities across all user profiles, skipping
     * packages in the hidden set; returns an empty list when either system service is unavailable.
     */
    public static ArrayList loadLauncherApps(Context context) {
        ArrayList list = new ArrayList();
        LauncherApps launcherApps = (LauncherApps) context.getSystemService("launcherapps");
        UserManager userManager = (UserManager) context.getSystemService("user");
        if (launcherApps != null && userManager != null) {
            HashSet hiddenSet = OrbitUtils.getHiddenAppSet(context);
            UserHandle owner = Process.myUserHandle();

            for (UserHandle profile : userManager.getUserProfiles()) {
                try {
                    List<LauncherActivityInfo> activityInfos = launcherApps.getActivityList(null, profile);
                    if (activityInfos != null) {
                        for (LauncherActivityInfo info : activityInfos) {
                            try {
                                String pkg = info.getComponentName().getPackageName();
                                if (!hiddenSet.contains(pkg)) {
                                    AppListLoader app = new AppListLoader();
                                    app.label = info.getLabel().toString();
                                    // Activities from any profile other than the running user's
                                    // get " (Clone)" appended, so duplicate apps can be told
                                    // apart.
                                    if (!profile.equals(owner)) {
                                        app.label = app.label + " (Clone)";
                                    }

                                    app.packageName = pkg;
                                    app.className = info.getComponentName().getClassName();
                                    app.installDate = new Date(info.getFirstInstallTime());
                                    app.user = profile;
                                    list.add(app);
                                }
                            } catch (Exception e) {
                                // A failing entry is logged and skipped; the rest of the profile
                                // still loads.
                                Log.w("PInfo", "Error processing activity info", e);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("PInfo", "Error getting apps for profile " + profile, e);
                }
            }

            // The "alpha_date_list" preference, true by default, picks the SpanSizeLookup
            // comparator built from AlphabetSections; false picks SortComparator(24).
            boolean sort = MainActivity.getPrefs(context).getBoolean("alpha_date_list", true);
            if (sort) {
                AlphabetSections coll = AlphabetSections.get(context);
                Collections.sort(list, new SpanSizeLookup(1, coll));
            } else {
                Collections.sort(list, new SortComparator(24));
            }

            return list;
        } else {
            Log.e("PInfo", "LauncherApps or UserManager not available");
            return list;
        }
    }

    /**
     * Returns a copy of the fresh cache without null entries, so changes to the result leave
     * cachedApps alone; a stale or missing cache causes a new load that is returned but not
     * stored.
     */
    public static ArrayList getCachedApps(Context context) {
        synchronized (cacheLock) {
            long now = System.currentTimeMillis();
            // Example: cacheTime 1000000 and now 1299999 give 299999, still fresh; at now 1300000
            // the difference is 300000 and the cache is stale.
            if (cachedApps != null && now - cacheTime < 300000L) {
                ArrayList copy = new ArrayList();

                for (AppListLoader app : (ArrayList<AppListLoader>) cachedApps) {
                    if (app != null) {
                        copy.add(app);
                    }
                }

                return copy;
            }
        }

        return loadLauncherApps(context.getApplicationContext());
    }

    public static void clearCache() {
        synchronized (cacheLock) {
            cachedApps = null;
            cacheTime = 0L;
        }
    }

    /**
     * The slow system query runs outside cacheLock so readers are not blocked; only the swap of
     * list and time is locked.
     */
    public static void refreshCache(Context context) {
        ArrayList freshApps = loadLauncherApps(context);
        synchronized (cacheLock) {
            // The cache gets its own ArrayList, separate from freshApps, which is handed to
            // DispatchTask on the main thread.
            cachedApps = new ArrayList(freshApps);
            cacheTime = System.currentTimeMillis();
        }

        (new Handler(Looper.getMainLooper())).post(new DispatchTask(freshApps, 26, context));
    }

    public final void load(Context context, boolean forceRefresh) {
        cacheReady = false;
        if (AppDrawerFragment.lottieView != null) AppDrawerFragment.lottieView.setVisibility(View.VISIBLE);
        // Unless forceRefresh is true, a cache less than 300000 ms old is posted to the main
        // thread as action 0 and no reload happens.
        if (!forceRefresh) {
            Object lock = cacheLock;
            synchronized (lock) {
                long now = System.currentTimeMillis();
                if (cachedApps != null && now - cacheTime < 300000L) {
                    (new Handler(Looper.getMainLooper())).post(new AppListLoadTask(this, context, 0));
                    return;
                }
            }
        }

        // A stale, missing or forced cache is rebuilt on the executor; this constructor always
        // yields action 1.
        executor.execute(new AppListLoadTask(this, context, forceRefresh));
    }
}

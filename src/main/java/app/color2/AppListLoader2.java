/*
 * Loads data for the icon studio screen off the main thread and hands the results to the
 * activity's main handler. Mode 0 only queries the installed icon packs and posts them with
 * DispatchTask. Any other mode does more: it builds a list of up to eight launchable apps (presets
 * first, then the rest in SpanSizeLookup order) and a set of packages to hide. It posts these with
 * the current pack settings and the icon packs through TaskRunnable, then queues a UiTask on the
 * activity's preview executor.
 */
package app.color2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import zennotec.launcher.evviro.ui.IconStudioActivity;

import app.backup.BillingManager;
import app.backup.DispatchTask;
import app.home.TaskRunnable;
import app.icon2.LaunchableApps;
import app.launcher.premium.UiTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public final class AppListLoader2 implements Runnable {
    /**
     * 0 runs only the icon-pack query; any other value runs the full app-list load.
     */
    public final int mode;
    public final IconStudioActivity activity;
    public final Context context;

    public AppListLoader2(IconStudioActivity iconStudioActivity, Context context, int mode) {
        this.mode = mode;
        this.activity = iconStudioActivity;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                IconStudioActivity activityRef = this.activity;
                Context ctx = this.context;
                activityRef.getClass();
                // IconStudioCallbacks submits mode 0 to the activity's ioExecutor, so this query
                // runs off the main thread and only the result is posted back.
                ArrayList iconPacks = IconStudioActivity.queryIconPacks(ctx);
                activityRef.mainHandler.post(new DispatchTask(activityRef, 23, iconPacks));
                return;
            default:
                IconStudioActivity activity2 = this.activity;
                Context ctx2 = this.context;
                // The current pack's settings are read before the app lists are built and travel
                // unchanged to TaskRunnable at the end.
                BillingManager currentPack = BillingManager.forCurrentPack(ctx2).copy();
                List apps = LaunchableApps.queryLaunchers(ctx2);
                // Keyed by package name, so when one package has several launcher components, only
                // the last one listed is kept for preset matching.
                HashMap map = new HashMap<>();
                for (ComponentName cn : (List<ComponentName>) apps) {
                    map.put(cn.getPackageName(), cn);
                }
                LinkedHashSet chosen = new LinkedHashSet<>();
                String[] presetPackages = IconStudioActivity.knownAppPackages;
                // Presets come first, in array order, up to 8. The fixed bound of 13 requires
                // knownAppPackages to hold at least 13 entries, or it throws
                // ArrayIndexOutOfBoundsException.
                for (int i = 0; i < 13; i++) {
                    String pkg = presetPackages[i];
                    if (chosen.size() >= 8) {
                        break;
                    }
                    ComponentName cn2 = (ComponentName) map.get(pkg);
                    if (cn2 != null) {
                        chosen.add(cn2);
                    }
                }
                // The sort works on its own list, so the apps list from queryLaunchers keeps its
                // order.
                ArrayList sortedApps = new ArrayList(apps);
                PackageManager pm = ctx2.getPackageManager();
                HashMap map2 = new HashMap<>();
                for (ComponentName name : (ArrayList<ComponentName>) sortedApps) {
                    try {
                        map2.put(name.getPackageName(), String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(name.getPackageName(), 0))));
                    } catch (Exception ignored) {
                        // If the label can't be read, the package name serves as the label, so
                        // every app has a sort key and none is dropped.
                        map2.put(name.getPackageName(), name.getPackageName());
                    }
                }
                Collections.sort(sortedApps, new SpanSizeLookup(0, map2));
                // Presets already in the set are skipped by LinkedHashSet and don't count toward
                // the eight. For example, with 3 presets found, the loop adds the first 5 sorted
                // apps not already chosen. With fewer than 8 apps in total, all of them are kept.
                for (ComponentName name : (ArrayList<ComponentName>) sortedApps) {
                    if (chosen.size() >= 8) {
                        break;
                    }
                    chosen.add(name);
                }

                ArrayList finalApps = new ArrayList<>(chosen);
                ArrayList<IconEntry> iconPacks2 = IconStudioActivity.queryIconPacks(ctx2);
                HashSet homeLaunchers = new HashSet<>();
                try {
                    // Collects every package that answers the HOME intent; if the query throws,
                    // the set stays empty and loading goes on.
                    for (ResolveInfo resolveInfo : ctx2.getPackageManager().queryIntentActivities(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME"), 0)) {
                        ActivityInfo ai = resolveInfo.activityInfo;
                        if (ai != null) {
                            homeLaunchers.add(ai.packageName);
                        }
                    }
                } catch (Exception ignored) {
                }
                // Hidden packages are the home apps, every icon pack key and this app's own
                // package.
                HashSet hidden = new HashSet<>(homeLaunchers);
                for (IconEntry entry : iconPacks2) {
                    hidden.add(entry.key);
                }
                hidden.add(ctx2.getPackageName());
                activity2.hiddenPackages = hidden;
                activity2.mainHandler.post(new TaskRunnable(activity2, currentPack, finalApps, iconPacks2, 11));
                // The shutdown check avoids most rejected submissions, and the catch covers an
                // executor that shuts down between the check and execute.
                if (!activity2.previewExecutor.isShutdown()) {
                    try {
                        activity2.previewExecutor.execute(new UiTask(activity2, ctx2, iconPacks2, 3));
                        return;
                    } catch (RejectedExecutionException ignored) {
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}

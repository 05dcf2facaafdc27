/*
 * Holds two untyped fields whose meaning depends on how the instance was built, and each method
 * casts them to what its role expects. forContext builds a kind-13 holder that maps each package
 * to its launchable-activity entries across user profiles and to its declared category name, and
 * findLauncherActivity reads that map. The Context constructor makes kind 12 for
 * getVolleyCacheDir, isMissing expects two Sets, and the two server callbacks expect a
 * NewsActivity plus a String. Calling a method on an instance built for another role fails with
 * ClassCastException.
 */
package app.icons;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkDatabase_Impl;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.news.NewsActivity;

import com.google.android.gms.common.api.Status;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import app.categories.AppCategories;
import app.categories.ShortcutInfo2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

// Multi-purpose holder: `kind` records which role this instance plays and
// the two Object fields hold whatever that role needs.
public class TaggedHolder {

    /**
     * Set once by a constructor: 12 from the Context constructor and 13 from forContext; the other
     * constructors take it from the caller.
     */
    public final int kind;   // which role this instance plays
    public Object first;     // role-specific field 1
    public Object second;    // role-specific field 2

    public TaggedHolder(int kind) {
        this.kind = kind;
    }

    public TaggedHolder(Object a, int kind, Object b) {
        this.kind = kind;
        this.first = a;
        this.second = b;
    }

    /**
     * Arguments land swapped against the three-argument constructor: a goes into second and b into
     * first, and flag is ignored.
     */
    public TaggedHolder(Object a, Object b, int kind, boolean flag) {
        this.kind = kind;
        this.second = a;
        this.first = b;
    }

    /**
     * first starts null so getVolleyCacheDir can fill it on first use.
     */
    public TaggedHolder(Context context) {
        this.kind = 12;
        this.second = context;
        this.first = null;
    }

    // Collects the launchable activities of every user profile, keyed by package,
    // together with the category each of those packages declares.
    public static TaggedHolder forContext(Context context) {
        final HashMap packageToActivities = new HashMap<>();
        final HashMap packageToCategoryName = new HashMap<>();
        // A null context still yields a kind-13 holder with two empty maps, so
        // findLauncherActivity returns null instead of failing on a null map.
        if (context == null) return new TaggedHolder(packageToActivities, 13, packageToCategoryName);

        try {
            final LauncherApps launcherApps = (LauncherApps) context.getSystemService("launcherapps");
            final UserManager userManager = (UserManager) context.getSystemService("user");
            if (launcherApps != null && userManager != null) {
                final UserHandle myUser = android.os.Process.myUserHandle();
                for (final UserHandle user : userManager.getUserProfiles()) {
                    final List<LauncherActivityInfo> activities = launcherApps.getActivityList(null, user);
                    if (activities == null) continue;
                    for (final LauncherActivityInfo activity : activities) {
                        try {
                            final String packageName = activity.getComponentName().getPackageName();

                            String label = activity.getLabel() != null ? activity.getLabel().toString() : packageName;
                            // Activities from any profile other than the calling one get a suffix,
                            // so "Camera" in a second profile is listed as "Camera (Clone)".
                            if (!user.equals(myUser)) {
                                label = label + " (Clone)";
                            }

                            // The user is stored as UserHandle.toString(), so callers of
                            // findLauncherActivity must pass the user in that same string form to
                            // match.
                            final ShortcutInfo2 entry = new ShortcutInfo2(
                                    packageName,
                                    activity.getComponentName().getClassName(),
                                    label,
                                    user.toString()
                            );

                            // A package installed in two profiles ends up with two entries in one
                            // list, in the order getUserProfiles returned the profiles.
                            List appActivities = (List) packageToActivities.get(packageName);
                            if (appActivities == null) {
                                appActivities = new ArrayList<>(1);
                                packageToActivities.put(packageName, appActivities);
                            }
                            appActivities.add(entry);
                        } catch (final Exception e) {
                            // skip activities that cannot be read
                        }
                    }
                }
            }
        } catch (final Exception e) {
            // A failure here keeps whatever entries were already collected and still goes on to
            // the category pass.
            android.util.Log.w("OrbitCategories", "Could not enumerate launchable apps", e);
        }
        try {
            // Categories are recorded only for packages the first pass found launchable, and a
            // failure here still returns the activity map.
            final List<ApplicationInfo> applications = context.getPackageManager().getInstalledApplications(0);
            for (final ApplicationInfo app : applications) {
                if (app == null || app.packageName == null || !packageToActivities.containsKey(app.packageName)) {
                    continue;
                }
                final int catCode = app.category;
                // Category codes with no name in categoryByIndex give null and leave the package
                // out of the category map.
                final String categoryName = (String) AppCategories.categoryByIndex.get(catCode);
                if (categoryName != null) {
                    packageToCategoryName.put(app.packageName, categoryName);
                }
            }
        } catch (final Exception e) {
            android.util.Log.w("OrbitCategories", "Could not read declared app categories", e);
        }

        return new TaggedHolder(packageToActivities, 13, packageToCategoryName);
    }

    // Returns the entry of the package whose user matches, else the package's first entry.
    public ShortcutInfo2 findLauncherActivity(String packageName, String user) {
        if (packageName == null) return null;
        // Requires first to be the HashMap built by forContext.
        final List<ShortcutInfo2> activities = (List<ShortcutInfo2>) ((HashMap) first).get(packageName);
        if (activities == null || activities.isEmpty()) return null;

        // For example, user "UserHandle{10}" returns the entry created for that profile, if the
        // package has one.
        if (user != null && !user.isEmpty()) {
            for (ShortcutInfo2 entry : activities) {
                if (user.equals(entry.user)) {
                    return entry;
                }
            }
        }
        // A null, empty or unmatched user falls back to the package's first entry, which comes
        // from the earliest profile enumerated.
        return activities.get(0);
    }

    public File getVolleyCacheDir() {
        // Lazily builds the path cacheDir/volley once and caches it in first; constructing the
        // File does not create the directory on disk.
        if (first == null) {
            first = new File(((Context) second).getCacheDir(), "volley");
        }
        return (File) first;
    }

    /**
     * Returns true only when the user check passes and the package is null or absent from the
     * first set; an unknown non-empty user returns false whatever the package.
     */
    public boolean isMissing(String packageName, String user) {
        boolean ok = true;
        // A non-empty user must be one of the profiles in the second set. A null or empty user
        // passes this check.
        if (user != null && !user.isEmpty() && !((Set) second).contains(user)) {
            ok = false;
        }
        // A package in the first set, the installed launchable ones, is not missing.
        if (ok && packageName != null && ((Set) this.first).contains(packageName)) {
            ok = false;
        }
        return ok;
    }

    /**
     * Does nothing once the activity is no longer active; otherwise it marks the primary source as
     * failed with an empty list, still flagging it loaded so the refresh can proceed with the
     * String held in first.
     */
    public void onServerFailure(String error) {
        int requestToken = NewsActivity.INITIAL_INDEX;
        NewsActivity activity = (NewsActivity) second;
        if (!activity.isActive()) {
            return;
        }

        Log.w("NewsActivity", "server source failed: " + error);
        activity.isPrimaryFailed = true;
        activity.primaryItems = new ArrayList<>();
        activity.isPrimaryLoaded = true;
        NewsActivity.refreshNewsList(activity, (String) first);
    }

    public void onServerSuccess(ArrayList items) {
        int requestToken = NewsActivity.INITIAL_INDEX;
        NewsActivity activity = (NewsActivity) second;
        if (!activity.isActive()) {
            return;
        }
        // Stores the caller's list itself, not a copy, before triggering the same refresh as the
        // failure path.
        activity.primaryItems = items;
        activity.isPrimaryLoaded = true;
        NewsActivity.refreshNewsList(activity, (String) first);
    }

}

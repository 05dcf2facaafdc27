/*
 * Builds, off the main thread, the list of apps the picker dialog offers, and marks those already
 * in the category. Apps come from app.color2.AppListLoader's cache, or from a PackageManager query
 * of launcher activities when that cache is empty. Each candidate becomes a CategoryEntry holding
 * an "APP_PACK//package##class##label##user" string, its label and a checked flag. The list is
 * sorted here and then handed to CategoryViewUpdater on the UI thread.
 */
package app.category.view;

import app.backup.AlphabetIndexView;
import app.color2.OrbitUtils;
import app.home.SortComparator;

import androidx.activity.ComponentDialog;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.UserHandle;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.evviro.ui.categories.CategoryFullViewActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public final class AppListLoader implements Runnable {
    public final CategoryFullViewActivity activity;
    public final RecyclerView recyclerView;
    public final EditText searchField;
    public final HorizontalScrollView scrollView;
    public final LinearLayout chipLayout;
    public final AlphabetIndexView alphabetBar;
    public final TextView titleView;
    public final ComponentDialog dialog;

    public AppListLoader(CategoryFullViewActivity activity, RecyclerView recyclerView,
                         EditText searchField, HorizontalScrollView scrollView,
                         LinearLayout chipLayout, AlphabetIndexView alphabetBar,
                         TextView titleView, ComponentDialog dialog) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.searchField = searchField;
        this.scrollView = scrollView;
        this.chipLayout = chipLayout;
        this.alphabetBar = alphabetBar;
        this.titleView = titleView;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        ArrayList<CategoryEntry> modalApps = new ArrayList<>();
        // These are the keys of apps already in the category. Membership is an exact buildAppKey
        // match, so a candidate is checked only when its user string equals the stored userSerial
        // text.
        HashSet<String> catApps = new HashSet<>();
        for (AppEntry e : (ArrayList<AppEntry>) activity.appEntries) {
            String k = CategoryFullViewActivity.buildAppKey(e.packageName, e.className, e.userSerial);
            catApps.add(k);
        }
        ArrayList<app.color2.AppListLoader> allApps = app.color2.AppListLoader.getCachedApps(activity);

        // An empty cache switches to the direct query below; if that also finds nothing, an empty
        // list still goes to the updater and the dialog shows no rows.
        if (!allApps.isEmpty()) {
            for (app.color2.AppListLoader m : allApps) {
                String p = m.packageName;
                String c = m.className;
                String l = m.label;
                // A cached app without a user is keyed and labelled as the current user.
                UserHandle u = m.user != null ? m.user : android.os.Process.myUserHandle();
                String us = u.toString();
                String e = "APP_PACK//" + p + "##" + c + "##" + l + "##" + us;
                String key = CategoryFullViewActivity.buildAppKey(p, c, us);
                modalApps.add(new CategoryEntry(e, l, catApps.contains(key)));
            }
        } else {
            // Fall back to querying the launcher activities directly
            HashSet<String> hiddenPackages = OrbitUtils.getHiddenAppSet(activity);
            Intent mainIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            PackageManager pm = activity.getPackageManager();
            // The query uses flags 0 and runs for the current user only, so every app found here
            // is stamped with myUserHandle().
            List<ResolveInfo> ris = pm.queryIntentActivities(mainIntent, 0);
            for (ResolveInfo ri : ris) {
                String packageName = ri.activityInfo.packageName;
                // Packages in the hidden set are left out of this fallback list; the cached branch
                // above applies no such filter.
                if (hiddenPackages.contains(packageName)) continue;
                String className = ri.activityInfo.name;
                String label = ri.loadLabel(pm).toString();
                String us = android.os.Process.myUserHandle().toString();
                String extra = "APP_PACK//" + packageName + "##" + className + "##" + label + "##" + us;
                String key = CategoryFullViewActivity.buildAppKey(packageName, className, us);
                modalApps.add(new CategoryEntry(extra, label, catApps.contains(key)));
            }
        }

        // Sorting is done on the worker thread. The updater is then posted with runOnUiThread
        // because it sets the adapter and listeners on views, which has to happen on the main
        // thread.
        Collections.sort(modalApps, new SortComparator(26));

        // Update UI on main thread
        activity.runOnUiThread(new CategoryViewUpdater(activity, modalApps, recyclerView, searchField, scrollView, chipLayout, alphabetBar, titleView, dialog));
    }
}

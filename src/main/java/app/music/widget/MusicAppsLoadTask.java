package app.music.widget;



import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import zennotec.launcher.evviro.ui.homefrags.music.MediaWidgetActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import app.color2.AppListLoader;

public final class MusicAppsLoadTask extends AsyncTask<Void, Void, ArrayList<String>> {
    public final MediaWidgetActivity activity;
    public final String collectionName;

    public MusicAppsLoadTask(MediaWidgetActivity activity) {
        this.activity = activity;
        activity.candidatePackages.clear();
        this.collectionName = "music";
    }

    public ArrayList<String> doInBackground(Void[] voidArr) {
        String collectionName = this.collectionName;
        ArrayList<String> arrayList = new ArrayList<>();
        int defaultFlag = MediaWidgetActivity.DEFAULT_FLAG;
        MediaWidgetActivity a = this.activity;
        // A LinkedHashSet keeps discovery order, activities before services, and drops packages
        // found by both queries.
        Set<String> detectedPackages = new LinkedHashSet<>();
        PackageManager packageManager = a.context.getPackageManager();
        try {
            for (ResolveInfo ri : packageManager.queryIntentActivities(Intent.makeMainSelectorActivity("android.intent.action.MAIN", "android.intent.category.APP_MUSIC"), 0)) {
                if (ri.activityInfo != null) {
                    detectedPackages.add(ri.activityInfo.packageName);
                }
            }
            for (ResolveInfo ri : packageManager.queryIntentServices(new Intent("android.media.browse.MediaBrowserService"), 0)) {
                if (ri.serviceInfo != null) {
                    detectedPackages.add(ri.serviceInfo.packageName);
                }
            }
        } catch (Exception e) {
            Log.w("MusicApps", "could not ask the system for music apps", e);
        }
        // Keeps the app's own package out of the list even if it answers either query.
        detectedPackages.remove(a.context.getPackageName());
        HashSet<String> listedPackages = new HashSet<>();
        try {
            InputStream fIn = a.context.getAssets().open(collectionName + ".txt");
            byte[] b = new byte[fIn.available()];
            fIn.read(b);
            fIn.close();
            // Uses the platform default charset. Surrounding whitespace is trimmed before
            // splitting.
            String fileContent = new String(b).trim();
            Set<String> allowedPackages = new HashSet<>(detectedPackages);
            // For "a.b, c.d," the entries are "a.b" and "c.d" after trimming. Empty pieces between
            // commas are skipped.
            for (String entry : fileContent.split(",")) {
                if (!TextUtils.isEmpty(entry)) {
                    allowedPackages.add(entry.trim());
                }
            }

            // Labelled entries follow the cached app list's order, not detection order. If the
            // cache is null, or the asset read fails before this point, only the fallback loop
            // below adds entries.
            ArrayList<AppListLoader> indexedApps = AppListLoader.cachedApps;
            if (indexedApps != null) {
                for (AppListLoader ri : indexedApps) {
                    String pkgName = (ri != null) ? ri.packageName : null;
                    if (!TextUtils.isEmpty(pkgName) && allowedPackages.contains(pkgName)) {
                        // listedPackages keeps a package from appearing twice, for example when
                        // the cached app list holds it more than once.
                        if (listedPackages.add(pkgName)) {
                            arrayList.add(ri.packageName + "//" + ri.label);
                        }
                    }
                }
            }
        } catch (IOException ioEx) {
            Log.e("MusicApps", "Error reading music collection file: " + collectionName, ioEx);
        } catch (Exception ex) {
            Log.e("MusicApps", "Unexpected error loading music apps", ex);
        }

        PackageManager pm = a.context.getPackageManager();
        // Packages from detection that got no labelled entry are tried here. Those without a
        // launch intent are left out, as is any package whose lookup throws.
        for (String pkg : detectedPackages) {
            if (!listedPackages.contains(pkg)) {
                try {
                    Intent launch = pm.getLaunchIntentForPackage(pkg);
                    if (launch != null) {
                        if (listedPackages.add(pkg)) {
                            arrayList.add(pkg + "//-");
                        }
                    }
                } catch (Exception inner) {
                }
            }
        }
        return arrayList;
    }

    /**
     * Runs on the main thread. Clearing before addAll makes the result replace the list instead of
     * adding to it, and a null result leaves the list empty.
     */
    public void onPostExecute(ArrayList<String> arrayList) {
        super.onPostExecute(arrayList);
        MediaWidgetActivity mediaWidgetActivity = this.activity;
        mediaWidgetActivity.candidatePackages.clear();
        if (arrayList != null) {
            mediaWidgetActivity.candidatePackages.addAll(arrayList);
        }
    }
}

package tasks;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.launcher.recent.OrbitUtils;
import zennotec.launcher.evviro.ui.customs.AppListener;

/**
 * The settled end of a burst of package broadcasts (AppListener, kind 25), run on the main thread
 * for the burst's last package: the search list is told the installed apps changed, and when the
 * burst removed an app the home icons and the categories are reloaded too, so none keeps showing
 * it. Every burst ends with "orbit_installed_apps_changed" to the pages that list installed apps.
 */
public final class PackageUpdateTask implements Runnable {
    public final Context context;
    public final String packageName;
    public final int kind;
    public final boolean flag;

    public PackageUpdateTask(Context context, String packageName, int kind, boolean flag) {
        this.context = context;
        this.packageName = packageName;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        // Cleared first: the next broadcast starts a new burst, which resets needsReload.
        AppListener.pendingUpdate = null;
        OrbitUtils.sendSearchAppsUpdateBroadcast(context);
        // The home pages, the categories and the category screen rebuild from the new app list;
        // "removed" tells the freeform page to drop the apps that are gone.
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("orbit_installed_apps_changed").putExtra("removed", AppListener.needsReload));
        if (AppListener.needsReload) {
            OrbitUtils.sendLoadHomeIconsBroadcast(context);
            OrbitUtils.sendReloadCategoriesBroadcast(context);
        }
    }
}

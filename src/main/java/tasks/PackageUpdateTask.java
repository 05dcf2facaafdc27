package tasks;

import android.content.Context;

import app.launcher.recent.OrbitUtils;
import zennotec.launcher.evviro.ui.customs.AppListener;

/**
 * The settled end of a burst of package broadcasts (AppListener, kind 25), run on the main thread
 * for the burst's last package: the search list is told the installed apps changed, and when the
 * burst removed an app the home icons and the categories are reloaded too, so none keeps showing
 * it.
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
        if (AppListener.needsReload) {
            OrbitUtils.sendLoadHomeIconsBroadcast(context);
            OrbitUtils.sendReloadCategoriesBroadcast(context);
        }
    }
}

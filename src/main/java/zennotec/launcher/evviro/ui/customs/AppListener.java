/*
 * Turns package added and removed broadcasts into delayed main-thread work, collapsing bursts into
 * single runs. Each broadcast records the package name and calls scheduleUpdate unless
 * EXTRA_REPLACING is set. It then always calls scheduleRefresh. Both schedulers cancel their
 * pending task on the shared static handler before posting a new one, so only the last event in a
 * burst runs. The static needsReload flag remembers whether the burst held a removal.
 */
package zennotec.launcher.evviro.ui.customs;

import tasks.PackageUpdateTask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.color2.AppListLoader;

import app.launcher.recent.DeferredAction;

/**
 * Listens for package install/remove broadcasts and schedules debounced
 * refresh tasks on the main thread.
 */
public class AppListener extends BroadcastReceiver {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public String packageName;
    public static DeferredAction pendingTask = null;
    public static PackageUpdateTask pendingUpdate = null;
    public static boolean needsReload = false;

    /**
     * Clears the AppListLoader cache and resets d_2's a_3 and b at once, then replaces any pending
     * DeferredAction. For example, broadcasts at 0, 200 and 400 ms lead to a single run at 900 ms.
     */
    public static void scheduleRefresh(Context context) {
        if (pendingTask != null) {
            mainHandler.removeCallbacks(pendingTask);
            pendingTask = null;
        }
        AppListLoader.clearCache();
        com.bumptech.glide.d_2.a_3 = null;
        com.bumptech.glide.d_2.b = 0;
        pendingTask = new DeferredAction(context, 0);
        mainHandler.postDelayed(pendingTask, 500);
    }

    public final void scheduleUpdate(Context context, boolean removed) {
        com.bumptech.glide.d_2.a_3 = null;
        com.bumptech.glide.d_2.b = 0;
        Context appContext = context.getApplicationContext();
        String pkg = packageName;
        // A pending update means a burst is still open, so needsReload keeps any earlier removal
        // and only a new burst resets it. A removal followed by an add within 350 ms leaves it
        // true.
        if (pendingUpdate != null) {
            mainHandler.removeCallbacks(pendingUpdate);
        } else {
            needsReload = false;
        }
        if (removed) needsReload = true;
        pendingUpdate = new PackageUpdateTask(appContext, pkg, 25, false);
        mainHandler.postDelayed(pendingUpdate, 350);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        //Checks apps installed and removed
        packageName = "";
        if (
                intent.getData() != null
                        &&
                        intent.getData().getSchemeSpecificPart() != null
        ) {

            packageName = intent.getData().getSchemeSpecificPart();

        }

        // During an app update, Android sends the removed and added pair with EXTRA_REPLACING set
        // to true. Those skip scheduleUpdate but still refresh the list.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

        if (intent.getAction() != null) {

            // Removed app
            if (
                    intent.getAction()
                            .equals(Intent.ACTION_PACKAGE_REMOVED)
            ) {

                Log.e(" BroadcastReceiver ", "onReceive called  PACKAGE_REMOVED ");

                if (!replacing) scheduleUpdate(context, true);
                scheduleRefresh(context);

            }
            //New app
            else if (
                    intent.getAction()
                            .equals(Intent.ACTION_PACKAGE_ADDED)
            ) {

                Log.e(" BroadcastReceiver ", "onReceive called PACKAGE_ADDED");

                if (!replacing) scheduleUpdate(context, false);
                scheduleRefresh(context);

            }
        }
    }
}

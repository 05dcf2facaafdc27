/*
 * Runs one small background job on a key, chosen by mode. Mode 0 (also the two-argument
 * constructor's default) loads the typeface named by the key into OrbitUtils.typefaceCache. Mode 1
 * makes sure the icon for the key is cached and, when ensureIconCached returns true, posts a
 * StartupTask on OrbitPackageReceiver's handler. Any other mode deletes the key's .svg file from
 * the orbit_icons cache folder. Failures are swallowed: mode 0 logs a warning, and the other modes
 * return without a trace.
 */
package app.color2;

import android.content.Context;
import android.util.Log;

import zennotec.launcher.evviro.ui.customs.icons.OrbitIconSyncWorker;
import zennotec.launcher.evviro.ui.customs.icons.OrbitPackageReceiver;

import app.statusbar.StartupTask;

import java.io.File;
import java.util.concurrent.ExecutorService;

public final class AsyncJob implements Runnable {
    public final int mode;
    public final Context context;
    public final String key;

    public AsyncJob(int mode, Context context, String key) {
        this.mode = mode;
        this.context = context;
        this.key = key;
    }

    public AsyncJob(Context context, String key) {
        this.mode = 0;
        this.key = key;
        this.context = context;
    }

    @Override
    public final void run() {
        String key = this.key;
        Context context = this.context;
        switch (this.mode) {
            case 0:
                try {
                    // The cache gets an entry only if loadTypeface returns without throwing; a
                    // failed load leaves no entry.
                    OrbitUtils.typefaceCache.put(key, OrbitUtils.loadTypeface(context, key));
                    return;
                } catch (Exception e) {
                    Log.w("Constants", "getTypeface async load failed", e);
                    return;
                }
            case 1:
                ExecutorService executorService = OrbitPackageReceiver.executor;
                try {
                    // A StartupTask is posted only when ensureIconCached returns true; a false
                    // result or any Throwable ends the job quietly.
                    if (OrbitIconSyncWorker.ensureIconCached(context, key)) {
                        OrbitPackageReceiver.handler.post(new StartupTask(context, 12));
                        return;
                    }
                    return;
                } catch (Throwable ignored) {
                    return;
                }
            default:
                ExecutorService executorService2 = OrbitPackageReceiver.executor;
                try {
                    // The path is cacheDir/orbit_icons/<key>.svg. A missing file is not an error.
                    File file = new File(new File(context.getCacheDir(), "orbit_icons"), key + ".svg");
                    if (file.exists()) {
                        file.delete();
                        return;
                    }
                    return;
                } catch (Throwable ignored) {
                    return;
                }
        }
    }
}

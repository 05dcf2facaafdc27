package zennotec.launcher.evviro.ui.customs.icons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.color2.AsyncJob;

/**
 * Keeps the online icon cache in step with installed apps: a new or updated app gets its icon
 * fetched, a removed one has its cached icon deleted. The work runs one job at a time off the main
 * thread; results that touch the UI are posted to handler.
 */
public class OrbitPackageReceiver extends BroadcastReceiver {

    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        String packageName = data != null ? data.getSchemeSpecificPart() : null;
        if (packageName == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            executor.execute(new AsyncJob(1, appContext, packageName));
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            executor.execute(new AsyncJob(2, appContext, packageName));
        }
    }
}

/*
 * Sets up process-wide state when the app process starts. A wrapping crash handler is installed
 * first and one background init task is started. Only in the main process does it then start more
 * background tasks, schedule icon and category syncs, register a date/time change receiver and
 * lifecycle callbacks. Every process creates the widget manager and two widget hosts and stores
 * them in static fields, which onTerminate stops and clears. onTrimMemory empties the shared icon
 * caches, and loadIconTypeface lazily creates one typeface shared by all callers.
 */
package zennotec.launcher.evviro.ui;

import androidx.work.Configuration;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;

import androidx.work.WorkManager;

import app.orbit.callbacks.AppBroadcastReceiver;
import app.statusbar.StartupTask;
import app.widget.IconLoader;
import app.widget.LauncherWidgetHost;

import app.color2.AppInitTask;
import app.color2.OrbitUtils;
import app.color2.WidgetCrashHandler;

import app.categories.CategoryCache;
import app.categories.CategoryIndex;

import app.icon2.IconColorStore;
import app.icon2.IconResolver;

import app.home.DeferredAction2;

import app.pulse.controls.SettingsSearchHighlighter;

import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import zennotec.launcher.evviro.ui.categories.catalog.CategorySyncWorker;
import zennotec.launcher.evviro.ui.customs.icons.OrbitIconSyncWorker;

import java.util.LinkedHashSet;

import java.util.List;
import java.util.Set;

public class MyApplication extends Application implements Configuration.Provider {

    /**
     * Static so code elsewhere can reach the widget manager and hosts without holding the
     * Application; onCreate assigns these in every process, not only the main one.
     */
    public static AppWidgetManager widgetManager;

    public static LauncherWidgetHost widgetHostPrimary;
    public static LauncherWidgetHost widgetHostSecondary;

    /**
     * Fixed host ids given to the two LauncherWidgetHost instances in onCreate; they differ (1001
     * and 1002) so the system treats the two hosts as separate.
     */
    public final int primaryWidgetHostId = 1001;
    public final int secondaryWidgetHostId = 1002;

    /**
     * Volatile so the double-checked locking in loadIconTypeface publishes a fully built Typeface
     * to other threads.
     */
    public static volatile Typeface iconTypeface;

    // Helper to load the font everywhere else easily
    public static Typeface loadIconTypeface(Context context) {
        // The unlocked check is the fast path once loaded; the second check under the lock stops
        // two racing threads from both creating the font.
        if (iconTypeface == null) {
            synchronized (MyApplication.class) {
                if (iconTypeface == null) {
                    try {
                        iconTypeface = Typeface.createFromAsset(
                                context.getAssets(),
                                "fonts/sora_icon.ttf");
                    } catch (Exception e) {
                        // On failure the field stays null, so the method returns null and the next
                        // call tries again; callers must handle null.
                        e.printStackTrace();
                    }
                }
            }
        }
        return iconTypeface;
    }

    /**
     * WorkManager's configuration, for a process in which no androidx.startup provider has
     * initialized WorkManager before onCreate enqueues its work.
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // Wrap the default uncaught exception handler.
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The previous default handler is passed into the wrapper, and this runs before any other
        // startup work so crashes there are also handled.
        Thread.setDefaultUncaughtExceptionHandler(new WidgetCrashHandler(defaultHandler));

        // Started before the process check, so this task runs in every process of the app.
        new Thread(new AppInitTask(this, 0)).start();

        String packageName = getPackageName();

        // Resolve the current process name so launcher setup only runs in the main process.
        String processName = null;
        // API 28 and later give the name directly; older versions scan the running processes for
        // this pid, and if none matches processName stays null and the main-process setup below is
        // skipped.
        if (Build.VERSION.SDK_INT >= 28) {
            processName = Application.getProcessName();
        } else {
            int myPid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) getSystemService("activity");
            if (activityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses =
                        activityManager.getRunningAppProcesses();
                if (runningAppProcesses != null) {
                    for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
                        if (info.pid == myPid) {
                            processName = info.processName;
                            break;
                        }
                    }
                }
            }
        }

        // The main process is the one whose name equals the package name; other processes of the
        // app get only the widget setup below.
        if (packageName.equals(processName)) {
            boolean stateLoaded = OrbitUtils.adaptiveIconsOn;

            new Thread(new StartupTask(getApplicationContext(), 7)).start();
            new Thread(new StartupTask(getApplicationContext(), 6)).start();

            new Thread(new AppInitTask(this, 1)).start();

            IconColorStore.getInstance(this);

            OrbitIconSyncWorker.scheduleSyncIfNeeded(this);

            // Schedule a one-off category catalog sync when the cached catalog
            // is empty or older than the sync interval.
            {
                int syncVersion = CategorySyncWorker.SYNC_VERSION;
                // A missing preference reads as 0, so on first launch the elapsed time is the
                // whole current epoch time and the sync is always scheduled.
                long lastSync = getSharedPreferences("orbit_category_sync", MODE_PRIVATE)
                        .getLong("catalog_last_sync", 0L);
                if (CategoryCache.getCategoriesFile(this).length() <= 0L
                        || System.currentTimeMillis() - lastSync >= CategorySyncWorker.SYNC_INTERVAL_MS) {
                    Constraints constraints = new Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED).build();
                    OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(CategorySyncWorker.class);
                    requestBuilder.setConstraints(constraints);
                    requestBuilder.addTag("orbit_category_sync");
                    OneTimeWorkRequest request = requestBuilder.build();
                    // KEEP drops this request if a job with the same unique name is already queued
                    // or running, so repeated launches don't stack syncs; the CONNECTED constraint
                    // holds it until a network is available.
                    WorkManager.getInstance(this).enqueueUniqueWork("orbit_category_sync", ExistingWorkPolicy.KEEP, request);
                }
            }

            // Listen for system date, time and time zone changes.
            try {
                IntentFilter clockFilter = new IntentFilter();
                clockFilter.addAction(Intent.ACTION_DATE_CHANGED);
                clockFilter.addAction(Intent.ACTION_TIME_CHANGED);
                clockFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
                // Caught so a failed registration does not abort the rest of onCreate.
                registerReceiver(new AppBroadcastReceiver(12, this), clockFilter);
            } catch (Throwable ignored) {
            }

            registerActivityLifecycleCallbacks(new SettingsSearchHighlighter());

            new Thread(new AppInitTask(this, 2)).start();
        }

        widgetManager = AppWidgetManager.getInstance(getApplicationContext());

        widgetHostPrimary = new LauncherWidgetHost(
                getApplicationContext(),
                primaryWidgetHostId
        );

        widgetHostSecondary = new LauncherWidgetHost(
                getApplicationContext(),
                secondaryWidgetHostId
        );

        // Posted to the main looper, so it runs after onCreate returns rather than inline.
        new Handler(Looper.getMainLooper())
                .post(new DeferredAction2(5));

        CategoryIndex.startIndexing(getApplicationContext());
    }

    @Override
    public final void onTerminate() {
        super.onTerminate();

        // Both hosts stop listening and their static references are nulled, so later readers of
        // these fields see null.
        widgetHostPrimary.stopListening();
        widgetHostPrimary = null;

        AppWidgetHost secondaryHost = widgetHostSecondary;
        if (secondaryHost != null) {
            secondaryHost.stopListening();
            widgetHostSecondary = null;
        }
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Under memory pressure or when the UI is hidden, drop non-essential caches.
        if (level >= TRIM_MEMORY_RUNNING_LOW || level == TRIM_MEMORY_UI_HIDDEN) {
            // Each cache is cleared in its own try so a failure in one does not skip the others.
            try {
                OrbitUtils.iconLruCache.evictAll();
            } catch (Throwable ignored) {
            }
            try {
                IconLoader.iconCache.evictAll();
                IconLoader.bitmapCache.evictAll();
            } catch (Throwable ignored) {
            }
            try {
                IconResolver.clearAllCaches();
            } catch (Throwable ignored) {
            }
        }
    }
}

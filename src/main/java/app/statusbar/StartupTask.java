package app.statusbar;

import app.home.LocationFetchTask;

import app.backup.AppUtils;
import app.backup.BillingManager;
import app.categories.CategoryIndex;
import app.color2.ContextStringFunction;
import app.color2.OrbitUtils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.LocaleList;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Window;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.customs.ToggleSwipeViewPager;
import zennotec.launcher.evviro.ui.customs.icons.OrbitPackageReceiver;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.google.firebase.FirebaseApp;

/**
 * Runnable whose action is chosen by task. Each case reads only context.
 */
public final class StartupTask implements Runnable {
public final int task;
public final Context context;

public StartupTask(Context context, int task) { this.task = task; this.context = context; }

/**
 * Always selects task 8 with the given context.
 */
public StartupTask(MainActivity mainActivity, Context context) { this(context, 8); }

@Override
public final void run() {
    switch (task) {
        case 0: {
            // The fresh timestamp normally makes the new state differ from the current one, so
            // listeners are notified even when the 24-hour setting is unchanged.
            StatusBarStore.update(new TimeFormatUpdate(DateFormat.is24HourFormat(context), System.currentTimeMillis()));
            return;
        }
        case 1: {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                // Views of a finishing or destroyed activity are not refreshed. A non-Activity
                // context does nothing.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    Window window = activity.getWindow();
                    if (window != null) {
                        AppUtils.refreshViewTree(context, window.getDecorView());
                    }
                }
            }
            return;
        }
        case 5: {
            Context context = this.context;
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(335577088);
            context.startActivity(intent);
            return;
        }
        case 6: {
            Context context = this.context;
            try {
                SharedPreferences prefs = MainActivity.getPrefs(context);
                // All preferences are read before any cache write. A failed read leaves the cache
                // untouched, while a failed file write leaves it already filled.
                int intColor1 = prefs.getInt("COLOR_1", Color.parseColor(OrbitUtils.accentColorHex));
                int intValue = new Integer(intColor1).intValue();
                int intColor2 = prefs.getInt("COLOR_2", Color.parseColor(OrbitUtils.secondaryColorHex));
                int intValue2 = new Integer(intColor2).intValue();
                int intColor3 = prefs.getInt("COLOR_3", Color.parseColor(OrbitUtils.tertiaryColorHex));
                int intValue3 = new Integer(intColor3).intValue();
                int intColor4Text = prefs.getInt("COLOR_4_TEXT", Color.parseColor(OrbitUtils.whiteColorHex));
                int intValue4 = new Integer(intColor4Text).intValue();
                // When no pulse colour is stored, it is derived from COLOR_1 with a factor of
                // 0.95.
                int intPulseColor = prefs.getInt("pulse_color", OrbitUtils.scaleColor(intValue, 0.95f));
                int intValue5 = new Integer(intPulseColor).intValue();
                ConcurrentHashMap concurrentHashMap = OrbitUtils.colorCache;
                concurrentHashMap.put("COLOR_1", new Integer(intValue));
                concurrentHashMap.put("COLOR_2", new Integer(intValue2));
                concurrentHashMap.put("COLOR_3", new Integer(intValue3));
                concurrentHashMap.put("COLOR_4_TEXT", new Integer(intValue4));
                concurrentHashMap.put("pulse_color", new Integer(intValue5));
                int[] themeColors = {intValue, intValue2, intValue3};
                int[] accentColor = {intValue};
                AppUtils.writeIntLines(context, "neural_accent_color", accentColor);
                AppUtils.writeIntLines(context, "aurora_theme_colors", themeColors);
            } catch (Exception e) {
                Log.w("Constants", "preloadColors failed", e);
            }
            return;
        }
        case 7: {
            Context context = this.context;
            try {
                String string = MainActivity.getPrefs(context).getString(OrbitUtils.fontPrefKey, "ibm_medium.ttf");
                // An empty stored font name falls back to the default font file.
                if (string == null || string.isEmpty()) {
                    string = "ibm_medium.ttf";
                }
                ConcurrentHashMap concurrentHashMap = OrbitUtils.typefaceCache;
                // computeIfAbsent loads each typeface at most once per key.
                concurrentHashMap.computeIfAbsent(string, new ContextStringFunction(context, 2));
                concurrentHashMap.computeIfAbsent("fonts/fa_solid.otf", new ContextStringFunction(context, 3));
            } catch (Exception e) {
                Log.w("Constants", "preloadTypeface failed", e);
            }
            return;
        }
        case 8: {
            Context context = this.context;
            ToggleSwipeViewPager pager = MainActivity.viewPager;
            try {
                // Billing connects only after remote config initialises; a failure in either step
                // is logged and ends the task.
                FirebaseApp.initializeApp(context);
                if (context != null) {
                    BillingManager billingManager = BillingManager.getInstance(context);
                    if (billingManager != null) {
                        billingManager.connectClient();
                    }
                }
            } catch (Exception e) {
                Log.e("MainActivity", "Background init failed", e);
            }
            return;
        }
        case 9: {
            Context context = this.context;
            Map map;
            try {
                map = CategoryIndex.buildCategoryMap(context);
            } catch (Exception e) {
                Log.w("OrbitCategories", "could not build the category index", e);
                // On failure an empty index is published instead, so readers still see the index
                // as initialised.
                map = Collections.emptyMap();
            }
            CategoryIndex.categoryMap = map;
            CategoryIndex.initialized = true;
            synchronized (CategoryIndex.lock) {
                // Reset under the lock so another indexing run can be started.
                CategoryIndex.indexingStarted = false;
            }
            map.size();
            return;
        }
        case 12: {
            ExecutorService executorService = OrbitPackageReceiver.executor;
            Context context = this.context;
            app.launcher.recent.OrbitUtils.sendAllAppsLoadBroadcast(context);
            app.launcher.recent.OrbitUtils.sendLoadHomeIconsBroadcast(context);
            return;
        }
        default: {
            Context context = this.context;
            ExecutorService executorService = OrbitPackageReceiver.executor;
            try {
                // All four steps share one catch, so a failure silently skips the remaining
                // broadcasts.
                OrbitUtils.iconLruCache.evictAll();
                app.launcher.recent.OrbitUtils.sendAllAppsLoadBroadcast(context);
                app.launcher.recent.OrbitUtils.sendReloadCategoriesBroadcast(context);
                app.launcher.recent.OrbitUtils.sendLoadHomeIconsBroadcast(context);
            } catch (Throwable th) {
                // failures here are non-fatal
            }
            return;
        }
        }
}
}

/*
 * Decides when to ask the user for coarse location for the weather display and shows that request
 * as a custom dialog. schedulePrompt checks shouldShowPrompt and posts one LocationPromptTask to
 * the main handler; the task re-checks and calls showPrompt. Static fields hold the shared state:
 * the pending task, whether a schedule happened in this process, and whether a dialog is up. Ask
 * counts and times live in the orbit_weather_place preferences, and markPromptDone sets
 * prompt_done and cancels any pending task.
 */
package app.media;

import app.home.DialogActionListener;
import app.home.ViewClickListener;

import app.color2.OrbitUtils;
import app.util.AppUtilsKt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

public abstract class LocationPrompt {
    /**
     * Wait after the nth ask, indexed by ask count minus one: 3 days after the first ask, 10 days
     * after the second.
     */
    public static final long[] promptDelays = {259200000, 864000000};
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Task currently posted on mainHandler, or null; a replaced task is removed from the handler
     * first, so one is pending at a time.
     */
    public static LocationPromptTask pendingPrompt;
    /**
     * Elapsed-realtime ms of the last schedule; nonzero blocks further scheduling, and a task that
     * finds it 0 gives up. Nothing here resets it.
     */
    public static long lastScheduledAt = 0;
    /**
     * Prevents two dialogs at once; set by showPrompt, cleared on dismiss or when building the
     * dialog fails.
     */
    public static boolean promptShowing = false;
    /**
     * Consumed by the next schedulePrompt call, which then reloads the weather when i.l and
     * location access allow it.
     */
    public static boolean weatherRefreshPending = false;

    public static boolean shouldShowPrompt(Activity activity, SharedPreferences sharedPreferences) {
        if (sharedPreferences.getBoolean("prompt_done", false)) {
            return false;
        }
        if (AppUtilsKt.hasCoarseLocationPermission(activity)) {
            return false;
        }
        if (!com.google.android.gms.internal.play_billing.i.l(activity)) {
            return false;
        }
        int askCount = sharedPreferences.getInt("prompt_ask_count", 0);
        // At most three asks: counts 0, 1 and 2 may pass, and 3 stops.
        if (askCount > 2) {
            return false;
        }
        long now = System.currentTimeMillis();
        // Example: count 1 with the last ask 2 days ago is under the 3-day wait, so no prompt.
        if (askCount > 0 && now - sharedPreferences.getLong("prompt_last_ask_at", 0) < promptDelays[askCount - 1]) {
            return false;
        }
        long installedAt;
        try {
            //noinspection deprecation
            installedAt = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).firstInstallTime;
        } catch (Throwable unusedForInstallTime) {
            // If the install time can't be read, now is used, so the 6-hour check below fails and
            // no prompt is shown this time.
            installedAt = System.currentTimeMillis();
        }
        // True only once the app has been installed for at least 6 hours (21,600,000 ms).
        return now - installedAt >= 21600000;
    }

    public static void logPromptEvent(Context context, String value) {
        // Analytics failures are logged and swallowed, so logging cannot break the prompt flow.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("result", value);
            FirebaseAnalytics.getInstance(context.getApplicationContext()).logEvent("weather_location_prompt", bundle);
        } catch (Throwable e) {
            Log.w("WeatherLocationPrompt", "could not log", e);
        }
    }

    public static void markPromptDone(Context context) {
        com.google.android.gms.internal.play_billing.i.s(context).edit().putBoolean("prompt_done", true).apply();
        // Also cancels a posted prompt so it cannot fire after the decision.
        LocationPromptTask prevTask = pendingPrompt;
        if (prevTask != null) {
            mainHandler.removeCallbacks(prevTask);
            pendingPrompt = null;
        }
    }

    public static void schedulePrompt(androidx.appcompat.app.AppCompatActivity activity, boolean refreshWeather) {
        // Runs before every other check, even when refreshWeather is false.
        if (weatherRefreshPending) {
            weatherRefreshPending = false;
            if (com.google.android.gms.internal.play_billing.i.l(activity) && AppUtilsKt.hasLocationAccess(activity)) {
                MediaTrimUtils.loadAsync(activity, null);
            }
        }
        if (!refreshWeather) {
            return;
        }
        // While lastScheduledAt stays nonzero, only one schedule happens in this process.
        if (lastScheduledAt != 0) {
            return;
        }
        SharedPreferences sharedPreferences = activity.getApplicationContext().getSharedPreferences("orbit_weather_place", 0);
        if (!shouldShowPrompt(activity, sharedPreferences)) {
            return;
        }
        // Set before posting, so later calls return early above.
        lastScheduledAt = SystemClock.elapsedRealtime();
        LocationPromptTask prevTask = pendingPrompt;
        Handler handler = mainHandler;
        if (prevTask != null) {
            handler.removeCallbacks(prevTask);
            pendingPrompt = null;
        }
        LocationPromptTask newTask = new LocationPromptTask(activity, 0);
        pendingPrompt = newTask;
        // The delay is 3 minutes minus the stored prompt_usage_ms, never below 3 s: usage of
        // 60,000 ms gives 120,000 ms, and 200,000 ms gives 3000 ms.
        handler.postDelayed(newTask, Math.max(180000 - sharedPreferences.getLong("prompt_usage_ms", 0), 3000));
    }

    /** Counts home time towards the prompt again (see schedulePrompt); MainActivity's onResume. */
    public static void startTracking(androidx.appcompat.app.AppCompatActivity activity, boolean refreshWeather) {
        schedulePrompt(activity, refreshWeather);
    }

    public static void showPrompt(Activity activity, int titleRes, String message, int confirmRes, String source, Runnable action) {
        // Nothing is shown on a finishing or destroyed activity or while another prompt is up.
        if (activity.isFinishing() || activity.isDestroyed() || promptShowing) {
            return;
        }
        promptShowing = true;
        // The event value is the source plus _shown, for example ask_shown.
        logPromptEvent(activity, source.concat("_shown"));

        try {
            Dialog dialog = new Dialog(activity, 2132017804);
            dialog.setContentView(2131558531);
            Typeface typeface = OrbitUtils.getAppTypeface(activity);
            TextView title = dialog.findViewById(2131363867);
            TextView descriptionView = dialog.findViewById(2131363864);
            TextView buttonCancel = dialog.findViewById(2131363865);
            TextView buttonConfirm = dialog.findViewById(2131363863);
            TextView[] textViews = {title, descriptionView, buttonCancel, buttonConfirm};
            title.setText(titleRes);
            descriptionView.setText(message);
            buttonConfirm.setText(confirmRes);
            for (TextView v : textViews) {
                v.setTypeface(typeface);
            }
            buttonCancel.setOnClickListener(new ViewClickListener(activity, source, dialog, 4));
            // The confirm listener also receives action, which LocationPromptTask passes as its
            // permission-request task.
            buttonConfirm.setOnClickListener(new DialogActionListener(activity, source, dialog, action));
            dialog.setOnDismissListener(new PromptDismissListener());
            dialog.show();
        } catch (Throwable ignored) {
            // If building the dialog throws, the flag is cleared so a later prompt can still
            // appear.
            promptShowing = false;
        }
    }

}

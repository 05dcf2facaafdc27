/*
 * Runnable posted by LocationPrompt. Mode 0 checks and shows the location prompt; any other mode
 * records that the system permission dialog was requested and then requests coarse location. Mode
 * 0 re-checks every condition at run time, since time passes between scheduling and running. If
 * the screen is not ready it reposts itself in 45 s; otherwise it bumps the ask count and shows
 * the dialog, whose confirm action is a mode 1 task.
 */
package app.media;

import app.color2.OrbitUtils;
import app.onboarding.splash.SplashOverlay;
import app.util.AppUtilsKt;

import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

public final class LocationPromptTask implements Runnable {
    public final int mode;

    public final androidx.appcompat.app.AppCompatActivity activity;

    public LocationPromptTask(androidx.appcompat.app.AppCompatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                {
                    androidx.appcompat.app.AppCompatActivity activity = this.activity;
                    // Cleared first because this is the pending task now running.
                    LocationPrompt.pendingPrompt = null;
                    // A cleared schedule or a finishing or destroyed activity cancels the prompt.
                    if (activity.isFinishing() || activity.isDestroyed() || LocationPrompt.lastScheduledAt == 0) {
                        return;
                    }
                    SharedPreferences weatherPrefs = activity.getApplicationContext().getSharedPreferences("orbit_weather_place", 0);
                    if (LocationPrompt.shouldShowPrompt(activity, weatherPrefs) && !LocationPrompt.promptShowing) {
                        if (AppUtilsKt.hasCoarseLocationPermission(activity)) {
                            LocationPrompt.markPromptDone(activity);
                            return;
                        }
                        // Once system_asked is set and the platform offers no rationale, the
                        // prompt is retired for good.
                        if (com.google.android.gms.internal.play_billing.i.s(activity).getBoolean("system_asked", false) && !androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.ACCESS_COARSE_LOCATION")) {
                            LocationPrompt.markPromptDone(activity);
                            return;
                        }
                        // Waits until the activity has focus, the splash overlay is gone and the
                        // stored temperature text contains the // marker; otherwise it reposts
                        // itself 45 s later, replacing any pending task.
                        if (!activity.hasWindowFocus() || SplashOverlay.isShowing(activity) || !OrbitUtils.getWeatherTemp(activity).contains("//")) {
                            LocationPromptTask prev = LocationPrompt.pendingPrompt;
                            Handler handler = LocationPrompt.mainHandler;
                            if (prev != null) {
                                handler.removeCallbacks(prev);
                                LocationPrompt.pendingPrompt = null;
                            }
                            LocationPromptTask next = new LocationPromptTask(activity, 0);
                            LocationPrompt.pendingPrompt = next;
                            handler.postDelayed(next, 45000);
                            return;
                        }
                        // commit writes the new count and time synchronously before the dialog
                        // appears, so the next shouldShowPrompt check already sees them.
                        weatherPrefs.edit().putInt("prompt_ask_count", weatherPrefs.getInt("prompt_ask_count", 0) + 1).putLong("prompt_last_ask_at", System.currentTimeMillis()).commit();
                        String city = OrbitUtils.getWeatherCity(activity);
                        // The message names the trimmed city when one is stored, else a generic
                        // string; the source ask tags the analytics events.
                        LocationPrompt.showPrompt(activity, 2131954088, TextUtils.isEmpty(city) ? activity.getString(2131954086) : activity.getString(2131954085, city.trim()), 2131954084, "ask", new LocationPromptTask(activity, 1));
                        return;
                    }
                    return;
                }
            default:
                {
                    androidx.appcompat.app.AppCompatActivity activity = this.activity;
                    // Recorded before requesting so mode 0 can later tell that the system dialog
                    // was asked for; 5002 is the request code the activity gets back with the
                    // permission result.
                    com.google.android.gms.internal.play_billing.i.s(activity).edit().putBoolean("system_asked", true).commit();
                    androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, 5002);
                    return;
                }
        }
    }

}

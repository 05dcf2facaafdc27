/*
 * Runs one of three application start-up jobs, chosen by the kind given at construction, and logs
 * any failure instead of throwing it. Kind 0 loads the shared icon typeface from assets. Kind 1
 * obtains the ThemeManager instance. Any other kind configures Firebase Remote Config, marks it
 * ready in AppUtils and starts fetchAndActivate with a ConfigurableCallbacks listener, then runs
 * the wallpaper pick steps and the reminder check whether or not that setup failed.
 */
package app.color2;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;

import zennotec.launcher.evviro.ui.MyApplication;
import zennotec.launcher.evviro.themes.ThemeManager;

import app.backup.AppUtils;
import app.badge3.WallpaperPickUtils;
import app.pulse.controls.ConfigurableCallbacks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public final class AppInitTask implements Runnable {

    public final MyApplication application;

    public final int kind;

    public AppInitTask(MyApplication application, int index) {
        kind = index;

        this.application = application;

    }

    @Override
public final void run() {
        switch (kind) {
    
    case 0:
        try {
            // Locking on the MyApplication class stops two concurrent runs from both seeing a null
            // typeface and loading it twice; the field is written only while it is still null.
            synchronized (MyApplication.class) {
                if (MyApplication.iconTypeface == null && application.getAssets() != null) {
                    MyApplication.iconTypeface = Typeface.createFromAsset(application.getAssets(), "fonts/sora_icon.ttf");
                }
            }
        } catch (Exception e) {
            Log.e("MyApplication", "Sora font load failed", e);
        }
    
    break;
    case 1:
        try {
            // Only the side effect of the call is wanted; the returned instance is dropped, and an
            // exception during creation is logged here.
            ThemeManager.getInstance(application);
        } catch (Exception e) {
            Log.e("MyApplication", "ThemeManager init failed", e);
        }
    
    break;
    default:
                    try {
                        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

                        // This fetch is not awaited, so the getLong below reads the values already
                        // activated, not what this fetch brings back.
                        remoteConfig.fetch();

                        // Read custom minimum fetch interval from remote config (in seconds, default 10800 = 3 hours)
                        long fetchInterval = remoteConfig.getLong("remote_config_min_fetch_interval_seconds");
                        // A zero or negative value is replaced by 10800, so the interval passed to
                        // the builder is always at least one second; a remote value of -5 becomes
                        // 10800.
                        if (fetchInterval <= 0) {
                            fetchInterval = 10800L;
                        }

                        // Apply settings with new minimum interval
                        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
                        if (fetchInterval < 0L) {
                            throw new IllegalArgumentException("Minimum interval between fetches has to be a non-negative number. "
                                    + fetchInterval + " is an invalid argument");
                        }
                        builder.setMinimumFetchIntervalInSeconds(fetchInterval);
                        FirebaseRemoteConfigSettings settings = builder.build();
                        // The settings task is not awaited before fetchAndActivate starts.
                        remoteConfig.setConfigSettingsAsync(settings);

                        // The ready flag is set once the settings have been submitted, before
                        // fetchAndActivate completes; completion goes to the ConfigurableCallbacks
                        // listener.
                        AppUtils.remoteConfigReady = true;
                        remoteConfig.fetchAndActivate().addOnCompleteListener(
                            new ConfigurableCallbacks(16)
                        );
                    } catch (Throwable t) {
                        Log.e("OrbitRemoteConfig", "init failed — falling back to built-in defaults", t);
                    }
                
                SharedPreferences picks =
                WallpaperPickUtils.getPicksPreferences(application);
                
                // Seeding runs before the new-day refill, and both are skipped when
                // getPicksPreferences returns null.
                if (picks != null) {
                    WallpaperPickUtils.seedFromLegacy(application, picks);
                    WallpaperPickUtils.refillPicksIfNewDay(application, picks);
                }
                
                // The picks reminder is cancelled only when the top widget check passes for the
                // application.
                if (OrbitUtils.isTopWidgetAllowed(application)) {
                app.launcher.recent.OrbitUtils.cancelPicksReminder(application);
            }
}
    }




}

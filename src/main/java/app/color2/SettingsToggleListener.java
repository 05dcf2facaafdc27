/*
 * Saves the new state of a settings switch, with the option code fixed at construction deciding
 * which setting. Most branches write a boolean, or a "yes"/"no" string, to MainActivity's prefs,
 * and two of them then refresh the recent or new app lists. Option 2 coordinates double tap to
 * lock with the accessibility status and may show a PrimeDialog. Option 3 saves contact search and
 * posts SettingsActionTask option 21 one second later. Any code outside 0 to 7 handles the
 * wallpaper picks reminder.
 */
package app.color2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.CompoundButton;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.SettingsCategoryActivity;

import app.launcher.recent.RecentAppsFragment;
import app.badge3.WallpaperPickUtils;
import app.aurora.DeferredAction;
import app.media.MediaTrimUtils;
import app.pulse.controls.PrimeDialog;

public final class SettingsToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final int option; // which setting this switch controls

    public final SettingsCategoryActivity activity;

    public SettingsToggleListener(SettingsCategoryActivity a, int option) {
        this.option = option;
        activity = a;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsCategoryActivity a = activity;
        switch (option) {
            case 0: {
                SettingsCategoryActivity ctx = a.activity;
                boolean adaptive = OrbitUtils.adaptiveIconsOn;
                MainActivity.getPrefs(ctx).edit().putBoolean("charging_screen_enabled", isChecked).apply();
                break;
            }
            case 1: {
                SettingsCategoryActivity ctx = a.activity;
                boolean adaptive = OrbitUtils.adaptiveIconsOn;
                MainActivity.getPrefs(ctx).edit().putBoolean("home_key_opens_search", isChecked).apply();
                break;
            }
            case 2: {
                // Switching off always disables the feature and refreshes the row, without
                // checking accessibility.
                if (!isChecked) {
                    MediaTrimUtils.setDoubleTapToLock(a.activity, false);
                    a.updateDoubleTapRow();
                } else {
                    // Status 3 enables the feature directly. For any other status the stored value
                    // is status == 2. Status 2 therefore enables it and shows the restart prompt,
                    // while status 1, for example, stores false and shows the complete setup
                    // prompt.
                    int status = MediaTrimUtils.getAccessibilityStatus(a.activity);
                    if (status == 3) {
                        MediaTrimUtils.setDoubleTapToLock(a.activity, true);
                        a.updateDoubleTapRow();
                    } else {
                        boolean enable = status == 2;
                        MediaTrimUtils.setDoubleTapToLock(a.activity, enable);
                        SettingsCategoryActivity ctx = a.activity;
                        PrimeDialog pd = new PrimeDialog(ctx);
                        pd.setTitle(enable ? R.string.dt_restarted_title : R.string.dt_enabled_title);
                        pd.setMessage(enable ? R.string.dt_restarted_desc : R.string.dt_enabled_desc);
                        pd.setConfirmAction(enable ? R.string.restart_app : R.string.complete_setup,
                                new DeferredAction(a, enable, 2));
                        pd.setSecondaryLabel(R.string.finish_later);
                        pd.buildDialog();
                        // In every branch the row is refreshed after the setting is written, so it
                        // shows the stored state.
                        a.updateDoubleTapRow();
                    }
                }
                break;
            }
            case 3: {
                OrbitUtils.setContactSearchEnabled(a.activity, isChecked);
                // Uses the main looper, so the broadcast task runs on the UI thread 1000 ms after
                // the setting is saved.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new SettingsActionTask(a, 21), 1000);
                break;
            }
            case 4: {
                SettingsCategoryActivity ctx = a.activity;
                boolean adaptive = OrbitUtils.adaptiveIconsOn;
                SharedPreferences pref = MainActivity.getPrefs(ctx);
                // Stored as the strings "yes" or "no" rather than a boolean, so code that reads
                // isRecentAppSearchEnabled has to compare strings. Option 5 does the same for
                // isNewAppsEnabled.
                if (isChecked) pref.edit().putString("isRecentAppSearchEnabled", "yes").apply();
                else pref.edit().putString("isRecentAppSearchEnabled", "no").apply();
                // The recent apps list is rebuilt right after the write, so it reflects the new
                // value.
                RecentAppsFragment.populateRecentApps(a.activity);
                break;
            }
            case 5: {
                SettingsCategoryActivity ctx = a.activity;
                boolean adaptive = OrbitUtils.adaptiveIconsOn;
                SharedPreferences pref = MainActivity.getPrefs(ctx);
                if (isChecked) pref.edit().putString("isNewAppsEnabled", "yes").apply();
                else pref.edit().putString("isNewAppsEnabled", "no").apply();
                RecentAppsFragment.populateNewApps(a.activity);
                break;
            }
            case 6: {
                SettingsCategoryActivity ctx = a.activity;
                boolean adaptive = OrbitUtils.adaptiveIconsOn;
                MainActivity.getPrefs(ctx).edit().putBoolean("auto_correct_suggestions_enabled", isChecked).apply();
                break;
            }
            case 7: {
                SettingsCategoryActivity ctx = a.activity;
                boolean adaptive = OrbitUtils.adaptiveIconsOn;
                MainActivity.getPrefs(ctx).edit().putBoolean("settings_in_search", isChecked).apply();
                break;
            }
            default: { // wallpaper picks reminder
                SettingsCategoryActivity ctx = a.activity;
                // These prefs can be null; in that case nothing is stored, logged or scheduled.
                SharedPreferences prefs = app.launcher.recent.OrbitUtils.getWallpaperPicksPreferences(ctx);
                if (prefs != null) {
                    prefs.edit().putBoolean("picks_reminder_enabled", isChecked).apply();

                    Bundle params = new Bundle();
                    params.putBoolean("enabled", isChecked);
                    WallpaperPickUtils.logAnalyticsEvent(ctx,
                            "wallpaper_picks_reminder_setting", params);

                    // Switching off cancels the reminder. Switching on schedules one only when
                    // hasPicksRemaining is false, so while picks remain no reminder is scheduled
                    // here.
                    if (!isChecked) {
                        app.launcher.recent.OrbitUtils.cancelPicksReminder(ctx);
                    } else if (!WallpaperPickUtils.hasPicksRemaining(ctx)) {
                        app.launcher.recent.OrbitUtils.scheduleWallpaperPicksReminder(ctx);
                    }
                }
                break;
            }
        }
    }
}

/*
 * Handles one switch toggle by writing a preference or passing the change on, with kind fixed at
 * construction and target held as a plain Object. Each call casts target once for its branch. Some
 * branches also refresh something after the write: a broadcast, a preview, or a permission screen.
 * The wallpaper kinds pass the button itself on, so those fragments see which switch changed.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import app.launcher.recent.OrbitUtils;
import app.orbit.OrbitHelper;
import app.prefs.Prefs;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.UnreadNotificationBadge;
import zennotec.launcher.evviro.ui.centre.CentreFacePickerActivity;
import zennotec.launcher.evviro.ui.fragments.LiveWallpaperFragment;
import zennotec.launcher.evviro.ui.fragments.ParallaxWallpaperFragment;
import zennotec.launcher.evviro.ui.receivers.OrbitNotificationListenerService;
import zennotec.launcher.evviro.ui.settings.StatusBarActivity;

import com.google.android.material.chip.Chip;


/**
 * Switch listener shared by several settings screens; the kind selects
 * which target the change is applied to.
 */
public final class SettingsCheckedListener implements CompoundButton.OnCheckedChangeListener {
        public final int kind;
        public final Object target;

        public SettingsCheckedListener(int kind, Object target) {
            this.kind = kind;
            this.target = target;
        }

        @Override public final void onCheckedChanged(CompoundButton b, boolean v) {
            Object target = this.target;
            // The target must match the type each kind casts to, or a ClassCastException follows.
            // Kind 0 takes HomeSettingsFragment, 1 StatusBarActivity, 3 and 4 the wallpaper
            // fragments, and any other kind CentreFacePickerActivity.
            switch (kind) {
                case 0: {
                    HomeSettingsFragment panel = (HomeSettingsFragment) target;
                    Context ctx = panel.context;
                    // After storing the flag, a load-home-icons broadcast goes out so the home
                    // screen rebuilds its icons with the new setting.
                    Prefs.putBoolean(ctx, "arc_reactor_enabled", v);
                    OrbitUtils.sendLoadHomeIconsBroadcast(panel.context);
                    return;
                }
                case 1: {
                    StatusBarActivity activity = (StatusBarActivity) target;
                    // The preference is written with apply() before the preview refresh, and the
                    // preview is redrawn on every toggle, on or off.
                    MainActivity.getPrefs(activity).edit().putBoolean("status_bar_unread", v).apply();
                    activity.statusBarPreview.refresh();
                    // Only switching on can open UnreadNotificationBadge, and only when
                    // notifications are off or the listener service is not enabled. Switching off
                    // never launches it.
                    if (v && (!OrbitHelper.isNotificationsEnabled(activity)
                            || !OrbitNotificationListenerService.isListenerEnabled(activity))) {
                        activity.startActivity(new Intent(activity, UnreadNotificationBadge.class));
                    }
                    return;
                }
                case 3:
                    // The button is passed along as well as the value, so the static handler can
                    // act on the switch that fired.
                    LiveWallpaperFragment.onSwitchToggled((LiveWallpaperFragment) target, b, v);
                    return;
                case 4:
                    ParallaxWallpaperFragment.onSwitchToggled((ParallaxWallpaperFragment) target, b, v);
                    return;
                default: {
                    CentreFacePickerActivity activity = (CentreFacePickerActivity) target;
                    // This branch only stores centre_notif_hide_text and triggers no refresh or
                    // broadcast.
                    MainActivity.getPrefs(activity).edit().putBoolean("centre_notif_hide_text", v).apply();
                    return;
                }
            }
        }
}

/*
 * Persists keyboard settings toggled in OrbitKeyboardActivity and announces each change with a
 * config-changed broadcast. Kind 0 switches the keyboard on or off and records when that happened.
 * It then logs an analytics event that includes how long the previous state lasted, and updates
 * the screen. Any other kind stores the key sound setting.
 */
package app.orbit.callbacks;

import app.color2.OrbitUtils;
import app.icons.IconBadge;
import app.orbit.OrbitHelper;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;

import zennotec.launcher.evviro.ui.keyboard.OrbitKeyboardActivity;

import java.util.concurrent.TimeUnit;

public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final OrbitKeyboardActivity activity;

    public ToggleListener(OrbitKeyboardActivity a, int kind) {
        this.kind = kind;
        this.activity = a;
    }

    @Override
    public final void onCheckedChanged(CompoundButton b, boolean checked) {
        OrbitKeyboardActivity a = activity;
        switch (kind) {
            case 0:
                int i = OrbitKeyboardActivity.DEFAULT_MODE;
                SharedPreferences sp = a.getSharedPreferences("orbit_keyboard_prefs", 0);
                // Read before the write below replaces it with the current time; 0 means no
                // earlier toggle was recorded, and then the duration fields are left out.
                long oldSince = sp.getLong("orbit_keyboard_enabled_at", 0L);
                a.getSharedPreferences("orbit_keyboard_prefs", 0).edit()
                        .putBoolean("orbit_keyboard_enabled", checked)
                        .putLong("orbit_keyboard_enabled_at", System.currentTimeMillis())
                        .apply();
                IconBadge.broadcastConfigChanged(a);
                android.os.Bundle params = new android.os.Bundle();
                params.putString("enabled", OrbitHelper.toYesNo(checked));
                params.putString("skin", IconBadge.getKeyboardSkin(a).label);
                params.putString("language", OrbitHelper.getLanguageCode(a));
                params.putString("is_prime", OrbitHelper.toYesNo(OrbitUtils.isTopWidgetAllowed(a)));
                // Report how long the previous state lasted, in buckets.
                if (oldSince > 0L) {
                    long mins = TimeUnit.MILLISECONDS.toMinutes(
                            Math.max(0L, System.currentTimeMillis() - oldSince));
                    params.putLong("minutes_in_prev", mins);
                    params.putString("prev_lasted", mins < 5L ? "under_5m"
                            : mins < 60L ? "under_1h"
                            : mins < 1440L ? "under_1d"
                                    : mins < 10080L ? "under_1w" : "over_1w");
                }
                OrbitHelper.logAnalyticsEvent(a, "keyboard_toggled", params);
                OrbitHelper.logKeyboardState(a);
                // The enabled section is dimmed to 40% opacity while the keyboard is off.
                a.enabledSection.setAlpha(checked ? 1.0f : 0.4f);
                a.attachInputWatcher();
                return;
            default:
                int i2 = OrbitKeyboardActivity.DEFAULT_MODE;
                a.getClass();
                IconBadge.getKeyboardPrefs(a).edit()
                        .putBoolean("orbit_keyboard_sound", checked).apply();
                IconBadge.broadcastConfigChanged(a);
                return;
        }
    }
}

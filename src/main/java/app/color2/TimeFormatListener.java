/*
 * Stores the clock format picked in the time format sheet under time_12_24 and then refreshes the
 * top widget clock through TopWidgetFragment.updateClockText.
 */
package app.color2;

import android.widget.RadioGroup;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.SettingsCategoryActivity;

import app.orbit.ui.TopWidgetFragment;

public final class TimeFormatListener implements RadioGroup.OnCheckedChangeListener {

    public final SettingsCategoryActivity activity;

    public TimeFormatListener(SettingsCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        SettingsCategoryActivity ctx = activity.activity;
        SettingsCategoryActivity a = activity;
        // Only toOption1 means twelve-hour. Any other id, including -1 from a cleared group, saves
        // false and so selects 24-hour.
        boolean use12Hour = checkedId == R.id.toOption1;
        boolean adaptive = OrbitUtils.adaptiveIconsOn;
        MainActivity.getPrefs(ctx).edit().putBoolean("time_12_24", use12Hour).apply();
        TopWidgetFragment.updateClockText(a.activity);
    }
}

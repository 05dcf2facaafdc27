package app.orbit.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * One listener for several buttons. Mode 0 opens storage settings, 1 and 2 show the calendar popup,
 * 3 opens the clock app, 4 opens settings, and any other mode opens battery saver settings.
 */
public final class SettingsClickListener implements View.OnClickListener {
    public final int mode;
    public final TopWidgetFragment host;

    public SettingsClickListener(TopWidgetFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // Storage settings, falling back to the main settings screen
                TopWidgetFragment fragment0 = this.host;
                // startActivity throws ActivityNotFoundException when no app handles the intent,
                // which is why the generic settings screen is the fallback.
                try {
                    fragment0.startActivity(new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS));
                } catch (Exception e) {
                    fragment0.startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
                return;
            case 1:
                TopWidgetFragment fragment1 = this.host;
                fragment1.showCalendarPopup(view);
                return;
            case 2:
                TopWidgetFragment fragment2 = this.host;
                fragment2.showCalendarPopup(view);
                return;
            case 3:
                host.openClockApp();
                return;
            case 4:
                Intent intent4 = new Intent(Settings.ACTION_SETTINGS);
                host.startActivity(intent4);
                return;
            default:
                // Battery saver settings, falling back to the main settings screen
                TopWidgetFragment fragment3 = this.host;
                // Same fallback rule as mode 0.
                try {
                    fragment3.startActivity(new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS));
                } catch (Exception e2) {
                    fragment3.startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
                return;
        }
    }
}

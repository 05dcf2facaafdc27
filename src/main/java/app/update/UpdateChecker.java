package app.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import zennotec.launcher.evviro.ui.MainActivity;

/**
 * Notices on resume that a newer version of the app has been installed and announces it once.
 */
public final class UpdateChecker {

    public static void checkOnResume(MainActivity activity) {
        long versionCode;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionCode = info.getLongVersionCode();
        } catch (Exception e) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences("app_data", Context.MODE_PRIVATE);
        long seen = prefs.getLong("last_seen_version_code", -1L);
        if (seen == versionCode) return;
        prefs.edit().putLong("last_seen_version_code", versionCode).apply();
        // A first install only records its version; an update to a higher one is announced.
        if (seen != -1L && versionCode > seen) {
            try {
                activity.showStatusUpdateNotification();
            } catch (SecurityException e) {
                // Without the notification permission the announcement is skipped.
            }
        }
    }
}

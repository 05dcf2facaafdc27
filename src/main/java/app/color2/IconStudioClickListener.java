/*
 * Handles the icon studio's buttons, with the mode choosing the action. Mode 0 opens
 * CustomIconsActivity. Mode 1 starts an icon sync, limited to three a day. Mode 2 opens a Play
 * Store search for icon packs. Modes 3 and above step the studio back or forward. The sync path
 * sets hasPendingSave and the progress text, and IconStudioCallbacks later reacts to the work's
 * state.
 */
package app.color2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.CustomIconsActivity;
import zennotec.launcher.evviro.ui.IconStudioActivity;
import zennotec.launcher.evviro.ui.customs.icons.OrbitIconSyncWorker;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

import androidx.work.Constraints;

import androidx.work.ExistingWorkPolicy;

import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;

import androidx.work.WorkManager;

public final class IconStudioClickListener implements View.OnClickListener {
    public final int mode;
    public final IconStudioActivity activity;

    public IconStudioClickListener(IconStudioActivity iconStudioActivity, int mode) {
        this.mode = mode;
        this.activity = iconStudioActivity;
    }

    @Override
    public final void onClick(View view) {
        IconStudioActivity iconStudioActivity = this.activity;
        switch (this.mode) {
            case 0:
                iconStudioActivity.getClass();
                iconStudioActivity.startActivity(new Intent(iconStudioActivity, CustomIconsActivity.class));
                return;
            case 1:
                SharedPreferences p = iconStudioActivity.getSharedPreferences("orbit_icon_sync", 0);
                String today = IconStudioActivity.todayKey();
                // The daily count applies only while the stored day equals todayKey(); on a new
                // day it counts from 0.
                int count = today.equals(p.getString("ip_sync_day", "")) ? p.getInt("ip_sync_count", 0) : 0;
                // For example, with a stored count of 2 today, this click goes ahead and stores 3.
                // The next click today shows the limit toast and starts nothing.
                if (count >= 3) {
                    Toast.makeText(iconStudioActivity, R.string.icon_sync_daily_limit, 0).show();
                    return;
                }
                // Set before the work is queued so the observer in IconStudioCallbacks clears the
                // caches when this sync succeeds.
                iconStudioActivity.hasPendingSave = true;
                SharedPreferences p2 = iconStudioActivity.getSharedPreferences("orbit_icon_sync", 0);
                String today2 = IconStudioActivity.todayKey();
                int count2 = today2.equals(p2.getString("ip_sync_day", "")) ? p2.getInt("ip_sync_count", 0) : 0;
                p2.edit().putString("ip_sync_day", today2).putInt("ip_sync_count", count2 + 1).apply();
                int initialAttempt = OrbitIconSyncWorker.INITIAL_ATTEMPT;
                WorkManager workManager = WorkManager.getInstance(iconStudioActivity);

                // Any queued or running sync is cancelled before its icon cache folder is deleted
                // and its status is reset, so the new work starts from an empty cache.
                workManager.cancelUniqueWork("orbit_icon_sync");

                OrbitIconSyncWorker.deleteRecursively(new File(iconStudioActivity.getCacheDir(), "orbit_icons"));
                iconStudioActivity.getSharedPreferences("orbit_icon_sync", 0).edit()
                        .putInt("sync_status", 0).putInt("sync_version", -1).apply();
                Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

                OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(OrbitIconSyncWorker.class);
                builder.setConstraints(constraints);
                builder.addTag("orbit_icon_sync");
                OneTimeWorkRequest request = builder.build();
                // REPLACE means a request still queued under the same unique name gives way to
                // this one. The network constraint holds the work until the device is connected.
                WorkManager.getInstance(iconStudioActivity).enqueueUniqueWork("orbit_icon_sync", ExistingWorkPolicy.REPLACE, request);
                TextView textView = iconStudioActivity.syncStatusText;
                if (textView != null) {
                    textView.setText(R.string.studio_sync_progress);
                    return;
                }
                return;
            case 2:
                iconStudioActivity.getClass();
                try {
                    // The market scheme is tried first. If no app can open it, the web search on
                    // the store site is tried, and if that fails too the click does nothing.
                    iconStudioActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=icon%20pack&c=apps")));
                    return;
                } catch (Exception e) {
                    try {
                        iconStudioActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/search?q=icon%20pack&c=apps")));
                        return;
                    } catch (Exception ignored) {
                        return;
                    }
                }
            case 3:
                // Back (-1) and forward (1) only move while the bottom bar is shown, and clicks
                // are ignored otherwise.
                if (iconStudioActivity.isBottomBarVisible) {
                    iconStudioActivity.navigate(-1);
                    return;
                }
                return;
            default:
                if (iconStudioActivity.isBottomBarVisible) {
                    iconStudioActivity.navigate(1);
                    return;
                }
                return;
        }
    }
}

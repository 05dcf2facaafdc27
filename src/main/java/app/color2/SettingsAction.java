/*
 * Runs one settings page action, chosen by mode. Mode 0 asks for the Play in-app rating flow and
 * falls back to opening the store listing, which is what mode 1 does. Mode 2 asks once for
 * notification permission on Android 13 and later. Mode 3 requests that this app become the
 * default launcher, and any other mode opens the billing page.
 */
package app.color2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import app.badge3.WallpaperPickUtils;
import app.home.AppListHolder;
import app.home.CallbackDispatcher2;
import app.icons.FrameExtractor;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.NewBillingPage;
import zennotec.launcher.evviro.ui.SettingsPage;

import androidx.core.app.ActivityCompat;

import java.util.concurrent.Executor;

import androidx.core.content.ContextCompat;

import com.google.android.play.core.review.ReviewManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

public final class SettingsAction implements Runnable {
    public final int mode;
    public final SettingsPage page;

    public SettingsAction(SettingsPage settingsPage, int mode) {
        this.mode = mode;
        this.page = settingsPage;
    }

    @Override
    public final void run() {
        SettingsPage settingsPage = this.page;
        switch (this.mode) {
            case 0:
                FrameExtractor extractor = settingsPage.adManager;
                // With no adManager, nothing happens, not even the store fallback.
                if (extractor != null) {
                    SettingsAction openStore = new SettingsAction(settingsPage, 1);
                    Task task = ((ReviewManager) extractor.client).requestReviewFlow();
                    // The success listener gets openStore to use as its fallback, and a failed
                    // request opens the store at once. Both run on the main thread.
                    AppListHolder onSuccess = new AppListHolder(extractor, 10, openStore);
                    Executor mainThread = TaskExecutors.MAIN_THREAD;
                    task.addOnSuccessListener(mainThread, onSuccess);
                    task.addOnFailureListener(mainThread, e -> openStore.run());
                    return;
                }
                return;
            case 1:
                OrbitUtils.openPlayStore(settingsPage.activity, settingsPage.getPackageName());
                return;
            case 2:
                int initialState = SettingsPage.INITIAL_STATE;
                settingsPage.getClass();
                // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions
                // skip the request.
                if (Build.VERSION.SDK_INT >= 33) {
                    try {
                        SharedPreferences p = MainActivity.getPrefs(settingsPage);
                        if (!p.getBoolean("has_asked_notification_permission", false)) {
                            // The flag is stored before the check, so the request is made at most
                            // once. If it was granted or denied, the app doesn't ask again.
                            p.edit().putBoolean("has_asked_notification_permission", true).apply();
                            // 0 is PERMISSION_GRANTED, so the dialog appears only when the
                            // permission is not granted yet.
                            if (ContextCompat.checkSelfPermission(settingsPage, "android.permission.POST_NOTIFICATIONS") != 0) {
                                ActivityCompat.requestPermissions(settingsPage, new String[]{"android.permission.POST_NOTIFICATIONS"}, 101);
                            }
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
            case 3:
                int launcherState = SettingsPage.INITIAL_STATE;
                settingsPage.getClass();
                WallpaperPickUtils.requestDefaultLauncher(settingsPage, 4711);
                return;
            default:
                int billingState = SettingsPage.INITIAL_STATE;
                settingsPage.getClass();
                settingsPage.startActivity(new Intent(settingsPage.activity, NewBillingPage.class));
                return;
        }
    }
}

/*
 * Runnable whose behaviour is fixed by the mode chosen at construction: the two-argument
 * constructor always gives mode 0, the three-argument one takes any mode. run casts the stored
 * context to the activity type each mode needs, so a mode 1 task must be built with a MainActivity
 * and any other non-zero mode with a SettingsCategoryActivity, or run throws ClassCastException
 * before any try block. The enabled flag then picks the branch inside each mode.
 */
package app.aurora;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.backup.ActivityTask;
import app.launcher.recent.OrbitUtils;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.SettingsCategoryActivity;
import zennotec.launcher.evviro.ui.activities.IllegalInstallBlockerActivity;
import zennotec.launcher.evviro.ui.customs.ToggleSwipeViewPager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Small posted task: broadcasts main activity changes, handles the licence check result on
 * {@link MainActivity}, or opens the screen-lock companion app (or its store listing).
 */
public final class DeferredAction implements Runnable {

    public final Context context;
    /**
     * Meaning depends on mode: for mode 0 whether to broadcast at all, for mode 1 the licence
     * result, otherwise whether the companion app is launched directly instead of its store
     * listing.
     */
    public final boolean enabled;
    public final int mode; // 0 = changes broadcast, 1 = licence check result, otherwise = screen-lock companion

    /**
     * Always builds a mode 0 task, and any Context works here because mode 0 never casts it.
     */
    public DeferredAction(Context context, boolean enabled) {
        this.mode = 0;
        this.enabled = enabled;
        this.context = context;
    }

    public DeferredAction(AppCompatActivity activity, boolean enabled, int mode) {
        this.mode = mode;
        this.context = activity;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        boolean isAllowed = this.enabled;
        Context context = this.context;
        switch (this.mode) {
            case 0:
                // When enabled is false, mode 0 does nothing at all.
                if (isAllowed) {
                    OrbitUtils.sendMainActivityChangesBroadcast(context);
                    Toast.makeText(context, 2131953668, 0).show();
                }
                return;
            case 1:
                ToggleSwipeViewPager toggleSwipeViewPager = MainActivity.viewPager;
                final MainActivity activity = (MainActivity)context;
                try {
                    // The callback can arrive after the activity has started closing; launching
                    // screens or running setup on it is then skipped.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    // A failed check starts ActivityTask code 14 on a new thread, opens the
                    // blocker screen and then finishes MainActivity.
                    if (!isAllowed) {
                        new Thread(new ActivityTask(activity, 14)).start();
                        Intent intent = new Intent(activity, IllegalInstallBlockerActivity.class);
                        intent.addFlags(268468224);
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        activity.runFirstRunSetup();
                    }
                }
                catch (Exception e) {
                    Log.e("MainActivity", "License check callback failed", e);
                }
                return;
            default:
                final SettingsCategoryActivity s = (SettingsCategoryActivity)context;
                if (isAllowed) {
                    Context ctx = s.activity;
                    // With no activity reference there is nothing to launch from, so the task ends
                    // silently.
                    if (ctx == null) return;
                    try {
                        final android.content.Intent launch = ctx.getPackageManager()
                                .getLaunchIntentForPackage("com.zennotec.screenlock");
                        // getLaunchIntentForPackage returns null when the package is not installed
                        // or has no launcher entry, and then nothing happens.
                        if (launch != null) {
                            // NEW_TASK lets startActivity succeed even when ctx is not an Activity
                            // context.
                            launch.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                            ctx.startActivity(launch);
                        }
                    } catch (final Throwable error) {
                        android.util.Log.w("ScreenLockCompanion", "openCompanionApp() failed", error);
                    }
                    return;
                }
                final Context ctx = s.activity; if (ctx == null) return;
                // When not enabled, the store app link is tried first.
                final android.content.Intent market = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                        android.net.Uri.parse("market://details?id=com.zennotec.screenlock"));
                market.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    ctx.startActivity(market);
                } catch (final Throwable noStore) {
                    final android.content.Intent web = new android.content.Intent(
                            android.content.Intent.ACTION_VIEW,
                            android.net.Uri.parse("https://play.google.com/store/apps/details?id=com.zennotec.screenlock"));
                    web.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        ctx.startActivity(web);
                    } catch (final Throwable error) {
                        android.util.Log.w("ScreenLockCompanion",
                                "openStoreListing() found nothing able to open a link", error);
                    }
                }
                return;
        }
    }
}

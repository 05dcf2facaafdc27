/*
 * Runs as a WorkManager worker that either posts the free wallpaper picks notification or records
 * why it stayed silent. doWork asks skipReason first: a non-null reason is logged as a skipped
 * event and ends the run, otherwise it creates the channel, builds a notification that opens
 * WallpaperContainerActivity and posts it, logging a shown event only after the post succeeds.
 * Each path that completes returns success, including a skip or a refused post, so the work
 * framework does not retry those outcomes.
 */
package zennotec.launcher.evviro.wallpapers;

import app.color2.OrbitUtils;

import app.backup.AppUtils;

import app.badge3.WallpaperPickUtils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.activities.WallpaperContainerActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Shows the free wallpaper picks reminder, unless one of the skip
 * conditions applies; either outcome is logged as an analytics event.
 */
public final class WallpaperPicksReminder$ReminderWorker extends Worker {

    public WallpaperPicksReminder$ReminderWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        var context = getApplicationContext();
        // Evaluated before anything else, so a skipped run touches neither the channel nor the
        // notification.
        var skipReason = skipReason(context);
        if (skipReason != null) {
            var params = new Bundle();
            // The bundle carries one string under the key reason, such as "already_used" or
            // "no_permission".
            params.putString("reason", skipReason);
            WallpaperPickUtils.logAnalyticsEvent(context, "wallpaper_picks_reminder_skipped", params);
            return Result.success();
        }
        var manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // When the notification service is unavailable, nothing is posted and nothing is logged,
        // yet the work still succeeds.
        if (manager != null) {
            // The platform accepts re-creating a channel with the same id and only updates its
            // name and description, so creating it on every run keeps it present before each post;
            // the id must match the one passed to the builder below.
            var channel = new NotificationChannel(
                    "orbit_wallpaper_picks",
                    context.getString(R.string.wallpaper_picks_reminder_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(context.getString(2131954025));
            channel.setShowBadge(false);
            manager.createNotificationChannel(channel);
            // Read once and reused for both the plural text and the logged parameter, so the two
            // always agree.
            int picksPerDay = WallpaperPickUtils.getPicksPerDay();
            var intent = new Intent(context, WallpaperContainerActivity.class);
            // NEW_TASK is required because the activity is started from a non-activity context;
            // CLEAR_TOP brings back an existing container instance instead of stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from_picks_reminder", true);
            // The request code equals the notification id; FLAG_UPDATE_CURRENT replaces the extras
            // of an earlier pending intent with the same code, and FLAG_IMMUTABLE keeps the system
            // from filling in or changing it.
            var contentIntent = PendingIntent.getActivity(context, 4711, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The count is passed twice: once to choose the plural form and once as the format
            // argument, so 3 picks selects the form for 3 and writes 3 into the text.
            var text = context.getResources().getQuantityString(2131820554, picksPerDay, picksPerDay);
            // BigTextStyle repeats the text so the expanded notification shows it in full, and
            // auto cancel removes it once the user taps it.
            Notification notification = new NotificationCompat.Builder(context, "orbit_wallpaper_picks")
                    .setSmallIcon(2131230927)
                    .setContentTitle(context.getString(2131954031))
                    .setContentText(text)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setCategory(Notification.CATEGORY_RECOMMENDATION)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .build();
            try {
                // Posting can throw SecurityException when notifications are not permitted; then
                // only a warning is logged and no shown event is recorded.
                NotificationManagerCompat.from(context).notify(4711, notification);
                var params = new Bundle();
                params.putInt("picks_per_day", picksPerDay);
                WallpaperPickUtils.logAnalyticsEvent(context, "wallpaper_picks_reminder_shown", params);
            } catch (SecurityException e) {
                Log.w("WallpaperPicksReminder", "not allowed to post the reminder", e);
            }
        }
        return Result.success();
    }

    /**
     * Why the reminder should stay silent; null when it can be shown.
     */
    @Nullable
    private static String skipReason(@NonNull Context context) {
        // Checks run in a fixed order and the first match wins, so a user who turned the reminder
        // off and also lacks permission is reported as reminder_off_user, never no_permission.
        if (OrbitUtils.isTopWidgetAllowed(context)) return "prime";
        if (!AppUtils.isFreePicksEnabled()) return "feature_off";
        FirebaseRemoteConfig remoteConfig = null;
        // The remote config instance is requested only once AppUtils reports it ready; any
        // throwable while getting it leaves remoteConfig null.
        if (AppUtils.remoteConfigReady) {
            try {
                remoteConfig = FirebaseRemoteConfig.getInstance();
            } catch (Throwable e) {
                remoteConfig = null;
            }
        }
        // The reminder stays enabled when the remote value cannot be read.
        boolean remoteEnabled = true;
        if (remoteConfig != null) {
            try {
                remoteEnabled = remoteConfig.getBoolean("wallpaper_free_picks_reminder_enabled");
            } catch (Throwable e) {
                remoteEnabled = true;
            }
        }
        if (!remoteEnabled)
            return "reminder_off_remote";
        if (!app.launcher.recent.OrbitUtils.isPicksReminderEnabled(context)) return "reminder_off_user";
        if (!app.launcher.recent.OrbitUtils.areNotificationsAllowed(context)) return "no_permission";
        // Any spent pick counts as used: with 3 picks per day and 2 remaining, 2 < 3 returns
        // already_used; only a full allowance lets the reminder through.
        if (WallpaperPickUtils.getRemainingPicks(context) < WallpaperPickUtils.getPicksPerDay())
            return "already_used";
        return null;
    }
}

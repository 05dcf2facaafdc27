/*
 * Builds and refreshes a bar on the wallpaper screen. It shows how many free wallpaper picks
 * remain or, once none are left, a card that leads to the Prime billing page. bind() reads pick
 * state from WallpaperPickUtils and rewires every view and click handler on each run, so it can be
 * called again whenever the count changes. Taps arrive through BarClickListener and deferred work
 * through PickerTask, and both call back into onPrimeTapped or requestNotificationPermission. When
 * picks have just run out, bind() may also show a dialog asking for notification permission, at
 * most once per calendar day.
 */
package app.aurora;

import app.pulse.controls.PrimeDialog;
import app.color2.OrbitUtils;
import app.badge3.WallpaperPickUtils;
import androidx.core.app.ActivityCompat;
import app.backup.AppUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.WallpaperContainerActivity;

import java.time.LocalDate;

/**
 * Bar showing the remaining free wallpaper picks, or a Prime upsell card when
 * none are left.
 */
public final class PicksBar {

    public final WallpaperContainerActivity activity;
    public final ViewGroup container;
    public final View rootView;
    public final View accentView;
    public final ImageView iconView;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView actionText;

    public PicksBar(WallpaperContainerActivity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        // Inflated against container for its layout parameters but not attached; the constructor
        // adds it after the typeface is set.
        this.rootView = LayoutInflater.from(activity).inflate(R.layout.bar_wallpaper_picks, container, false);
        this.accentView = rootView.findViewById(R.id.bar_accent);
        this.iconView = rootView.findViewById(R.id.bar_icon);
        this.titleText = rootView.findViewById(R.id.bar_title);
        this.subtitleText = rootView.findViewById(R.id.bar_subtitle);
        this.actionText = rootView.findViewById(R.id.bar_action);
        Typeface typeface = OrbitUtils.getAppTypeface(activity);
        titleText.setTypeface(typeface);
        subtitleText.setTypeface(typeface);
        actionText.setTypeface(typeface);
        container.addView(rootView);
    }

    /**
     * Refreshes the bar for the current pick count.
     */
    public void bind() {
        // The container, not just rootView, is hidden, and the views keep whatever state the
        // previous bind left them in.
        if (!WallpaperPickUtils.isPickingAllowed(activity)) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);

        int picksLeft = WallpaperPickUtils.getRemainingPicks(activity);
        if (picksLeft > 0) {
            rootView.setBackgroundResource(R.drawable.bg_wallpaper_picks_bar);
            setAccentColor(R.color.text_brand_primary);
            iconView.setImageResource(R.drawable.ic_gift);
            // The count both selects the plural form and fills its placeholder; for example, 3
            // picks looks up the form for 3 and formats 3 into it.
            titleText.setText(activity.getResources().getQuantityString(R.plurals.wallpaper_picks_count, picksLeft, picksLeft));
            subtitleText.setText(R.string.wallpaper_picks_subtitle);
            subtitleText.setVisibility(View.VISIBLE);
            actionText.setVisibility(View.GONE);
            // A previous bind in the no-picks state may have made the card tappable, so both the
            // listener and clickability are cleared here; the action chip is hidden.
            rootView.setOnClickListener(null);
            rootView.setClickable(false);
            return;
        }

        // No picks remaining: the whole card opens the Prime upsell.
        rootView.setBackgroundResource(R.drawable.bg_wallpaper_prime_bar);
        setAccentColor(R.color.text_brand_prime);
        iconView.setImageResource(R.drawable.ic_premium);
        titleText.setText(R.string.wallpaper_prime_bar_title);
        subtitleText.setText(R.string.wallpaper_prime_bar_subtitle);
        subtitleText.setVisibility(View.VISIBLE);
        rootView.setClickable(true);
        rootView.setOnClickListener(new BarClickListener(this, 0));
        // The chip has three variants, checked in order. The first offers to enable the reminder
        // and asks for permission. The second is the battery variant, used when notifications and
        // the reminder are already on, and it still opens Prime. Otherwise the plain Prime action
        // is shown.
        boolean showAction = shouldShowEnableReminderAction();
        if (showAction) {
            actionText.setVisibility(View.VISIBLE);
            actionText.setText(R.string.wallpaper_picks_action_enable_reminder);
            actionText.setBackgroundResource(R.drawable.bg_wallpaper_picks_action_permission);
            actionText.setTextColor(activity.getColor(R.color.text_brand_permission));
            actionText.setOnClickListener(new BarClickListener(this, 1));
        } else if (app.launcher.recent.OrbitUtils.areNotificationsAllowed(activity) && app.launcher.recent.OrbitUtils.isPicksReminderEnabled(activity)) {
            actionText.setVisibility(View.VISIBLE);
            actionText.setText(R.string.wallpaper_picks_action_battery);
            actionText.setBackgroundResource(R.drawable.bg_wallpaper_picks_action_permission);
            actionText.setTextColor(activity.getColor(R.color.text_brand_secondary));
            actionText.setOnClickListener(new BarClickListener(this, 2));
        } else {
            actionText.setVisibility(View.VISIBLE);
            actionText.setText(R.string.wallpaper_prime_bar_action);
            actionText.setBackgroundResource(R.drawable.bg_wallpaper_picks_action_prime);
            actionText.setTextColor(activity.getColor(R.color.text_brand_prime_secondary));
            actionText.setOnClickListener(new BarClickListener(this, 3));
        }

        // Picks just ran out: ask for notification permission, at most once a day.
        SharedPreferences flagPrefs = WallpaperPickUtils.getPicksPreferences(activity);
        // The flag is cleared before the remaining checks, so each run-out gets a single chance at
        // the prompt even when a later condition turns it down.
        if (flagPrefs == null || !flagPrefs.getBoolean("picks_just_ran_out", false)) return;
        flagPrefs.edit().putBoolean("picks_just_ran_out", false).apply();
        if (!shouldShowEnableReminderAction()) return;
        SharedPreferences prefs = app.launcher.recent.OrbitUtils.getWallpaperPicksPreferences(activity);
        // The Long.MIN_VALUE default cannot equal a real epoch day, so the never-asked state
        // passes. A stored value equal to today's epoch day means the prompt already ran today. A
        // finishing or destroyed activity gets no dialog.
        if (prefs == null || prefs.getLong("picks_permission_asked_day", Long.MIN_VALUE) == LocalDate.now().toEpochDay()
                || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        SharedPreferences askPrefs = app.launcher.recent.OrbitUtils.getWallpaperPicksPreferences(activity);
        if (askPrefs != null) {
            // Today is recorded before the dialog is built, so it counts as asked even if the user
            // dismisses it.
            askPrefs.edit().putLong("picks_permission_asked_day", LocalDate.now().toEpochDay()).apply();
            WallpaperPickUtils.logAnalyticsEvent(activity, "wallpaper_picks_permission_prompt", null);
        }
        PrimeDialog dialog = new PrimeDialog(activity);
        dialog.setTitle(R.string.wallpaper_picks_permission_title);
        dialog.setMessage(R.string.wallpaper_picks_permission_message);
        dialog.setSecondaryLabel(R.string.wallpaper_picks_permission_later);
        dialog.setConfirmAction(R.string.wallpaper_picks_permission_allow, new PickerTask(this, 0));
        dialog.buildDialog();
    }

    /**
     * Logs the tap with its source label and the current pick count, then opens the billing page
     * 150 ms later on the main thread through PickerTask action 1.
     */
    public void onPrimeTapped(String source) {
        WallpaperContainerActivity activity = this.activity;
        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        bundle.putInt("picks_left", WallpaperPickUtils.getRemainingPicks(activity));
        WallpaperPickUtils.logAnalyticsEvent(activity, "wallpaper_picks_prime_tap", bundle);

        new Handler(Looper.getMainLooper()).postDelayed(new PickerTask(this, 1), 150);
    }

    /**
     * Whether to offer turning on the free-picks reminder: picking is allowed,
     * the reminder is enabled remotely and locally, and notifications are not
     * allowed yet.
     */
    private boolean shouldShowEnableReminderAction() {
        if (!WallpaperPickUtils.isPickingAllowed(activity)) {
            return false;
        }
        FirebaseRemoteConfig remoteConfig = null;
        // Remote config is consulted only once AppUtils marks it ready. Any failure getting or
        // reading it falls back to enabled, leaving the decision to the local reminder setting and
        // notification state.
        if (AppUtils.remoteConfigReady) {
            try {
                remoteConfig = FirebaseRemoteConfig.getInstance();
            } catch (Throwable error) {
                remoteConfig = null;
            }
        }
        // Enabled unless the remote switch says otherwise.
        boolean remoteEnabled = true;
        if (remoteConfig != null) {
            try {
                remoteEnabled = remoteConfig.getBoolean("wallpaper_free_picks_reminder_enabled");
            } catch (Throwable error) {
                remoteEnabled = true;
            }
        }
        if (!remoteEnabled || !app.launcher.recent.OrbitUtils.isPicksReminderEnabled(activity)) {
            return false;
        }
        return !app.launcher.recent.OrbitUtils.areNotificationsAllowed(activity);
    }

    public void requestNotificationPermission() {
        // Below TIRAMISU, POST_NOTIFICATIONS is not a runtime permission, so the settings screen
        // is the only route.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            openNotificationSettings();
            return;
        }
        Activity activity = this.activity;
        // After an earlier request the system may no longer show the prompt,
        // so open the settings instead.
        if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)
                && MainActivity.getPrefs(activity).getBoolean("has_asked_notification_permission", false)) {
            openNotificationSettings();
            return;
        }
        ActivityCompat.requestPermissions(activity,
                new String[] { Manifest.permission.POST_NOTIFICATIONS },
                5120);
    }

    /**
     * Tries the app's notification settings page first and falls back to the app details page; if
     * both starts throw, the tap has no effect.
     */
    public void openNotificationSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            activity.startActivity(intent);
        } catch (Exception error) {
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }

    public void setAccentColor(int colorRes) {
        int color = activity.getColor(colorRes);
        iconView.setColorFilter(color);
        // The icon gets the full color, while the accent background gets the same RGB with alpha
        // forced to 0x24 (36 of 255, about 14%); for example, 0xFF3366CC becomes 0x243366CC.
        // mutate() keeps the tint from reaching other users of the same drawable state.
        accentView.getBackground().mutate().setTint((color & 0x00FFFFFF) | 0x24000000);
    }
}

/*
 * Builds a settings screen for one category: onCreate resolves the "category" extra through
 * OrientationViews.findModeByName, caches the accent colour and typeface, and then
 * populateCategory builds that category's sections with addSectionHeader and addEntry. Rows get
 * their click and toggle handling from small listener objects (SettingsActionTask,
 * SettingsClickListener, SettingsToggleListener and others), each built with this activity and an
 * integer selector. The value TextViews and rows that can change while another screen is open are
 * kept in fields, and onResume re-reads their preferences and refreshes them; fields for
 * categories that were not built stay null. Permission results for the notification and
 * contact-search requests update their rows, and a "focus_entry" extra jumps to a row registered
 * in entryViews.
 */
package zennotec.launcher.evviro.ui;

import app.home.ActionClickListener2;

import app.orbit.callbacks.KeyboardLayout;

import app.orbit.callbacks.KeyboardLayouts;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import app.pulse.controls.CheckedChangeHandler;
import app.pulse.controls.OrientationViews;
import app.pulse.controls.ResultStyle;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.backup.DispatchTask;

import app.icons.IconBadge;

import app.icon.RunnableClickListener;

import app.clockface.CentreFaceSettings;

import app.power.ArcReactorStyles;

import app.statusbar.StatusBarPrefs;

import app.launcher.util.LauncherHelpers;

import app.color2.OrbitUtils;
import app.color2.SettingsActionTask;
import app.color2.SettingsClickListener;
import app.color2.SettingsToggleListener;
import app.color2.HudOpacityCallback;
import app.color2.SoundEffectRadioListener;

import app.media.MediaTrimUtils;

import app.badge3.WallpaperPickUtils;



import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import zennotec.launcher.evviro.ui.activities.AboutActivity;
import zennotec.launcher.evviro.ui.activities.LiveBackgroundActivity;
import zennotec.launcher.evviro.ui.activities.PremiumThemesActivity;
import zennotec.launcher.evviro.ui.customs.LockedAppsActivity;
import zennotec.launcher.evviro.ui.homefrags.FontsActivity;
import zennotec.launcher.evviro.ui.pages.PageManagerActivity;
import zennotec.launcher.evviro.ui.security.VaultSecurityActivity;
import zennotec.launcher.evviro.ui.settings.BackupActivity;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Locale;

/**
 * Shows the rows of one settings category, chosen by the "category" extra. Each section is a
 * header followed by a rounded group of rows tinted with the category's accent colour.
 */
public class SettingsCategoryActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    public static final int DEFAULT_MODE = 0;

    /**
     * A blank final, so Java requires the static initializer below to assign it exactly once.
     */
    public static final int DEFAULT_STATE;

    /**
     * Value text of the arc reactor row; set only when the "looks" category is built, so onResume
     * checks it for null.
     */
    public TextView arcReactorText;
    /**
     * Value text of the status bar row, set only by the "home" category.
     */
    public TextView statusBarText;
    /**
     * Set only by the "assistant" category; updateContactSearchRow dereferences this and
     * contactSearchRow without a null check, so it must only run after that category has been
     * built.
     */
    public SwitchCompat contactSearchSwitch;
    public LinearLayout contactSearchRow;
    /**
     * Set only by the "system" category; updateNotificationRow returns early while it is null.
     */
    public LinearLayout notificationsRow;
    /**
     * Created in the same "system" branch as notificationsRow, so updateNotificationRow relies on
     * it being non-null whenever notificationsRow is.
     */
    public LinearLayout notificationToggleRow;
    public SwitchCompat notificationToggle;
    /**
     * Set only in the "privacy" category on API 28 and later; updateDoubleTapRow returns early
     * when this or doubleTapSwitch is null.
     */
    public LinearLayout doubleTapRow;
    public SwitchCompat doubleTapSwitch;
    /**
     * Assigned to this in onCreate before any builder or summary method runs; those methods read
     * it as their Context, so calling them earlier would pass null.
     */
    public SettingsCategoryActivity activity;
    /**
     * May be null; addSectionHeader checks for that, while showChoiceDialog passes it to
     * setTypeface as it is.
     */
    public Typeface typeface;
    public LinearLayout contentLayout;
    public String category;
    /**
     * Resolved in onCreate before populateCategory, because addEntry tints each row with it as the
     * row is added.
     */
    public int accentColor;
    /**
     * Left null when the narrow-layout flag disables the top widget row, so onResume does not
     * overwrite that row's fixed text.
     */
    public TextView topWidgetText;
    public TextView dockStyleText;
    public TextView centreFaceText;
    /**
     * Kept so onResume can refresh its value text from keyboardSummary after the keyboard screen
     * returns.
     */
    public LinearLayout keyboardRow;

    /** Every row with a key, so a search result can jump straight to its row. */
    public final HashMap<String, View> entryViews = new HashMap<>();

    static {
        // The only assignment to DEFAULT_STATE.
        DEFAULT_STATE = 0;
    }

    /**
     * Wraps the Runnable in a RunnableClickListener with selector 2. A view holds one click
     * listener, so this replaces any listener set earlier on the row.
     */
    public static void bindClick(View row, Runnable action) {
        row.setOnClickListener(new RunnableClickListener(2, action));
    }

    /**
     * Restarts the app by scheduling MainActivity through AlarmManager about 100 ms ahead and then
     * ending the process with System.exit. The alarm has to be set before the exit, or nothing
     * would relaunch the app. Any exception is printed and the process keeps running.
     */
    public static void restartApp(Context context) {
        try {
            // On API 31 and later only FLAG_IMMUTABLE is passed. On older versions
            // FLAG_CANCEL_CURRENT also cancels an existing PendingIntent with the same request
            // code and intent before a new one is created.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 123456,
                    new Intent(context, MainActivity.class),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                            ? PendingIntent.FLAG_IMMUTABLE
                            : PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
            // RTC uses wall-clock time and does not wake a sleeping device, so the relaunch fires
            // when the device is next awake.
            alarmManager.set(AlarmManager.RTC,
                    System.currentTimeMillis() + 100L, pendingIntent);
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the disabled label when "orbit_keyboard_enabled" is false or unset. Otherwise it
     * returns the skin label in upper case, plus the layout's display name after a middle dot when
     * one is found.
     */
    public final String keyboardSummary() {
        if (!IconBadge.getKeyboardPrefs(activity).getBoolean("orbit_keyboard_enabled", false)) {
            return getString(2131952642);
        }
        // Locale.ROOT keeps upper-casing the same on every device locale; the Turkish locale, for
        // example, would otherwise turn "i" into a dotted capital.
        String slot2 = IconBadge.getKeyboardSkin(activity).label.toUpperCase(Locale.ROOT);
        KeyboardLayout slotLayout = IconBadge.getKeyboardLayout(activity);
        // A null layout, or a layout name with no entry in displayNames, leaves slot3 null. For
        // example, skin "neon" with no mapped layout gives "NEON", and with a mapped name "QWERTY"
        // it gives "NEON · QWERTY".
        String slot3 = slotLayout != null
                ? (String) KeyboardLayouts.displayNames.get(slotLayout.name)
                : null;
        return slot3 != null ? slot2 + " \u00b7 " + slot3 : slot2;
    }

    /**
     * Opens the system notification settings for this package. If startActivity throws, for
     * example when a device has no activity for that action, it falls back to the app details
     * screen, and if that also throws it does nothing.
     */
    public final void openNotificationSettings() {
        try {
            Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
            startActivity(intent);
        } catch (Exception e) {
            // Fall back to the app details screen.
            try {
                startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.parse("package:" + getPackageName())));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Chooses between the runtime permission dialog and the settings screen. When notifications
     * are already allowed it goes straight to settings. On API 33 and later it asks when the app
     * has never asked before, or when shouldShowRequestPermissionRationale is true. Once the app
     * has asked and the rationale check returns false, the system dialog would usually not appear,
     * so settings opens instead; on older versions settings always opens.
     */
    public final void requestNotificationPermission() {
        if (app.launcher.recent.OrbitUtils.areNotificationsAllowed(activity)) {
            openNotificationSettings();
            return;
        }
        boolean asked = MainActivity.getPrefs(activity).getBoolean("has_asked_notification_permission", false);
        if (Build.VERSION.SDK_INT >= 33 && (!asked || ActivityCompat.shouldShowRequestPermissionRationale(
                this, "android.permission.POST_NOTIFICATIONS"))) {
            // Request code 203 is handled in onRequestPermissionsResult, which also records that
            // the app has asked.
            ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.POST_NOTIFICATIONS"}, 203);
            return;
        }
        openNotificationSettings();
    }

    public final void openHome() {
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front, removes the
        // activities above it and delivers the intent to that instance instead of creating a new
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Finishing here keeps the category screen from staying in the back stack behind home.
        finish();
    }

    /**
     * Builds a title-only row with a null subtitle and both flags false; callers then register it
     * through addEntry.
     */
    public final LinearLayout createRow(int iconRes, int titleRes) {
        return OrientationViews.createOptionRow(activity, iconRes, activity.getString(titleRes),
                null, false, false);
    }

    /**
     * Opens a bottom sheet of radio options stored under {@code prefKey}.
     */
    public final void showChoiceDialog(int layoutRes, int groupId, String prefKey, boolean isMute) {
        BottomSheetDialog dialog = OrientationViews.createSheetFromLayout(activity, layoutRes);
        // The dialog is shown before its views are looked up. Each lookup below is null-checked
        // except the RadioGroup, so the layout must contain groupId.
        dialog.show();
        View selectSheet = dialog.findViewById(2131363273);
        if (selectSheet != null) selectSheet.setBackgroundColor(Color.TRANSPARENT);

        TextView titleView = (TextView) dialog.findViewById(2131362158);
        RadioGroup group = (RadioGroup) dialog.findViewById(groupId);
        RadioButton muteButton = (RadioButton) dialog.findViewById(2131363208);

        // Button positions 0 to 4 are the stored preference values. The same array goes to
        // SoundEffectRadioListener, so index and stored value stay matched in both directions.
        int[] radioIds = {2131363200, 2131363201, 2131363202, 2131363203, 2131363204};
        RadioButton[] radioButtons = new RadioButton[radioIds.length];
        if (titleView != null) titleView.setTypeface(typeface);
        if (muteButton != null) muteButton.setTypeface(typeface);
        for (int i = 0; i < radioIds.length; i++) {
            radioButtons[i] = (RadioButton) dialog.findViewById(radioIds[i]);
            if (radioButtons[i] != null) radioButtons[i].setTypeface(typeface);
        }

        // Unset keys default to 1. The mute value checks the separate mute button, a value from 0
        // to 4 with a matching button checks that button, and anything else falls back to the
        // first button. For example, 3 checks the fourth button and 7 checks the first.
        int stored = MainActivity.getPrefs(activity).getInt(prefKey, 1);
        if (stored == OrbitUtils.VALUE_MUTE) {
            if (muteButton != null) muteButton.setChecked(true);
        } else if (stored >= 0 && stored < radioButtons.length && radioButtons[stored] != null) {
            radioButtons[stored].setChecked(true);
        } else if (radioButtons[0] != null) {
            radioButtons[0].setChecked(true);
        }
        // The listener is attached only after the initial check is set, so restoring the saved
        // choice does not trigger it.
        group.setOnCheckedChangeListener(
                new SoundEffectRadioListener(this, radioIds, isMute));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is applied before setContentView, so the layout is inflated for the chosen
        // orientation.
        LauncherHelpers.applyScreenOrientation(this);
        setContentView(2131558456);
        // activity, typeface and contentLayout must be set before populateCategory, because the
        // row builders and addSectionHeader use all three.
        activity = this;
        typeface = OrbitUtils.getAppTypeface(this);
        contentLayout = (LinearLayout) findViewById(2131362208);

        View root = findViewById(2131363273);
        OrientationViews.applyInsetsListener(root);
        OrientationViews.applyMaxWidth(root);

        category = getIntent().getStringExtra("category");
        ResultStyle info = OrientationViews.findModeByName(category);
        // A category name that findModeByName does not recognise closes the screen before anything
        // is built.
        if (info == null) {
            finish();
            return;
        }
        // The accent colour and title come from the matched mode. The colour must be resolved
        // before populateCategory so addEntry can tint rows with it.
        accentColor = activity.getColor(info.colorRes);
        OrientationViews.setToolbarTitle(this, getString(info.titleRes), null);
        // populateCategory returns false for a name that findModeByName accepts but the switch has
        // no case for; the screen then closes too.
        if (!populateCategory()) {
            finish();
            return;
        }

        // "focus_entry" is a key from entryViews, such as "keyboard". A key with no registered
        // row, including rows added with a null key, is ignored.
        String focus = getIntent().getStringExtra("focus_entry");
        if (focus != null) {
            View target = entryViews.get(focus);
            if (target != null) {
                // Posted to contentLayout's queue so DispatchTask runs after onCreate returns and
                // the rows have been attached.
                contentLayout.post(new DispatchTask(this, 27, target));
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                 int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 203 is the notification request from requestNotificationPermission.
        if (requestCode == 203) {
            // The asked flag is saved whatever the outcome, so the next
            // requestNotificationPermission call relies on the rationale check.
            MainActivity.getPrefs(activity).edit()
                    .putBoolean("has_asked_notification_permission", true).apply();
            // An empty result array, as when the request is interrupted, counts as denied.
            boolean granted = grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            Bundle params = new Bundle();
            params.putBoolean("granted", granted);
            params.putString("source", "settings");
            WallpaperPickUtils.logAnalyticsEvent(activity, "wallpaper_picks_permission_result", params);
            if (granted) {
                // The reminder is scheduled only on a grant; a denial just refreshes the row.
                app.launcher.recent.OrbitUtils.scheduleWallpaperPicksReminder(activity);
            }
            // Refreshes the summary and enables or disables the reminder toggle to match the new
            // permission state.
            updateNotificationRow();
            return;
        }
        // Only a granted result for code 202 is handled; a denial leaves the contact search row as
        // it was.
        if (requestCode == 202
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            OrbitUtils.setContactSearchEnabled(activity, true);
            // Re-runs the row setup, which now takes the granted branch and attaches the toggle
            // listener.
            updateContactSearchRow();
            // The toggle listener is already attached at this point, so if the switch was
            // unchecked this call also reaches SettingsToggleListener selector 3.
            contactSearchSwitch.setChecked(true);
            Toast.makeText(activity, getString(2131953211), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (topWidgetText != null) {
            // Uses the same tone-name lookup as the "home" branch of populateCategory, so both
            // show the same text.
            topWidgetText.setText(getString(OrbitUtils.getToneStringId(OrbitUtils.getTopWidgetStyle(activity))));
        }
        if (centreFaceText != null) {
            centreFaceText.setText(
                    getString(CentreFaceSettings.faceSubtitleRes(CentreFaceSettings.currentFace(activity))));
        }
        if (dockStyleText != null) {
            dockStyleText.setText(dockStyleSummary());
        }
        if (keyboardRow != null) {
            ((TextView) keyboardRow.findViewById(2131363403)).setText(keyboardSummary());
        }
        updateDoubleTapRow();
        if (arcReactorText != null) {
            // Uses the same logic as the "looks" branch: the disabled label when arc reactor is
            // off, otherwise the description of the selected style.
            String value = !OrbitUtils.isArcReactorEnabled(activity)
                    ? getString(2131953022)
                    : ArcReactorStyles.getStyleDescription(activity,
                    ArcReactorStyles.getSelectedStyle(activity));
            arcReactorText.setText(value);
        }
        if (statusBarText != null) {
            Context ctx = activity;
            int style = StatusBarPrefs.getEffectiveStyle(ctx);
            // Style 1 and style 2 have their own labels, and any other value uses the third. This
            // mirrors the mapping in the "home" branch, so a change to one needs the same change
            // in the other.
            int labelRes = style == 1
                    ? 2131953570
                    : style == 2
                    ? 2131953568
                    : 2131953572;
            statusBarText.setText(ctx.getString(labelRes));
        }
        updateNotificationRow();
    }

    /** Tints a row with the accent colour, adds it to its group and remembers it under its key. */
    public final void addEntry(LinearLayout group, String key, View row) {
        // Tinting happens before the row is attached to its group.
        OrientationViews.applyAccent(row, accentColor);
        group.addView(row);
        if (key != null) {
            // Rows added with a null key are shown but cannot be reached through "focus_entry". A
            // duplicate key replaces the earlier row in the map.
            entryViews.put(key, row);
        }
    }

    /**
     * With the permission granted, the row is enabled, taps use selector 4, and the switch shows
     * whether "isContactSearchEnabled" is "yes", ignoring case. A missing value reads as "no", so
     * the switch starts unchecked.
     */
    public final void updateContactSearchRow() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            OrientationViews.setRowEnabled(contactSearchRow, true);
            contactSearchRow.setOnClickListener(new SettingsClickListener(this, 4));
            boolean lightIcons = OrbitUtils.adaptiveIconsOn;
            contactSearchSwitch.setChecked(MainActivity.getPrefs(activity).getString("isContactSearchEnabled", "no").equalsIgnoreCase("yes"));
            // The toggle listener is attached after setChecked, so syncing the saved state does
            // not trigger it.
            contactSearchSwitch.setOnCheckedChangeListener(
                    new SettingsToggleListener(this, 3));
            return;
        }
        // Without the permission the row looks disabled but is made clickable again, so a tap
        // still reaches selector 3.
        OrientationViews.setRowEnabled(contactSearchRow, false);
        contactSearchRow.setClickable(true);
        contactSearchRow.setOnClickListener(new SettingsClickListener(this, 3));
    }

    public final void updateNotificationRow() {
        // Only notificationsRow is checked; notificationToggleRow and notificationToggle are
        // created in the same "system" branch before this method is first called.
        if (notificationsRow == null) return;
        boolean allowed = app.launcher.recent.OrbitUtils.areNotificationsAllowed(activity);
        TextView value = notificationsRow.findViewById(2131363403);
        // The summary says whether notifications are allowed; it replaces the subtitle the row was
        // created with.
        value.setText(allowed ? 2131953018 : 2131953017);
        OrientationViews.setRowEnabled(notificationToggleRow, allowed);
        if (allowed) {
            // When allowed, the toggle row is enabled with selector 5 and its switch follows the
            // reminder preference. The selector-8 toggle listener stays attached, so a change in
            // stored state reaches it.
            notificationToggleRow.setOnClickListener(new SettingsClickListener(this,
                    5));
            notificationToggle.setChecked(app.launcher.recent.OrbitUtils.isPicksReminderEnabled(activity));
        } else {
            // When not allowed, the toggle row looks disabled but stays clickable with selector 6.
            notificationToggleRow.setClickable(true);
            notificationToggleRow.setOnClickListener(new SettingsClickListener(this,
                    6));
        }
    }

    public final void updateDoubleTapRow() {
        if (doubleTapRow == null || doubleTapSwitch == null) return;
        // Mode 1 also switches off the stored "double_tap_to_lock" preference when it is on, so
        // the switch set below shows the lock as off.
        int mode = MediaTrimUtils.getAccessibilityStatus(activity);
        if (mode == 1) {
            Context ctx = activity;
            // activity is null only before onCreate; the preference is read from the application
            // context's "screen_lock_prefs" file.
            if (ctx != null && ctx.getApplicationContext().getSharedPreferences("screen_lock_prefs", 0)
                    .getBoolean("double_tap_to_lock", false)) {
                MediaTrimUtils.setDoubleTapToLock(activity, false);
            }
        }
        TextView valueText = doubleTapRow.findViewById(2131363403);
        if (valueText != null) {
            // The subtitle depends on mode: mode 2 (index 1) and mode 3 (index 2) each have their
            // own text, and any other mode, mode 1 included, uses the same subtitle the row was
            // created with. For example, mode 3 gives index 2 and the second special text.
            int ordinal = mode - 1;
            int subtitleRes = ordinal != 1 ? ordinal != 2 ? 2131952286 : 2131952287 : 2131952288;
            valueText.setText(subtitleRes);
        }
        SwitchCompat statusSwitch = doubleTapSwitch;
        // The listener is detached before setChecked and reattached after, so syncing the switch
        // with the stored state does not run SettingsToggleListener selector 2.
        statusSwitch.setOnCheckedChangeListener(null);
        statusSwitch.setChecked(MediaTrimUtils.isDoubleTapLockEnabled(activity));
        statusSwitch.setOnCheckedChangeListener(
                new SettingsToggleListener(this, 2));
    }

    /** Builds the sections of the current category; returns false for an unknown category. */
    public final boolean populateCategory() {
        // A switch on a String throws NullPointerException for null, so category must be set
        // before this runs. Each case adds sections as header, rows, then dividers, and
        // addDividers runs after the group's last row.
        switch (category) {
            case "looks": {
                LinearLayout styleGroup = addSectionHeader(2131952464);
                LinearLayout diyRow = createRow(2131230874, 2131952260);
                bindClick(diyRow, new SettingsActionTask(this, 7));
                addEntry(styleGroup, "diy", diyRow);
                LinearLayout themesRow = createRow(2131230879, 2131953246);
                openActivityOnClick(themesRow, PremiumThemesActivity.class);
                addEntry(styleGroup, "premium_themes", themesRow);
                // Same value logic as onResume; arcReactorText is kept so onResume can refresh it
                // later.
                String arcReactorValue = !OrbitUtils.isArcReactorEnabled(activity)
                        ? getString(2131953022)
                        : ArcReactorStyles.getStyleDescription(activity,
                        ArcReactorStyles.getSelectedStyle(activity));
                LinearLayout arcReactorRow = OrientationViews.createTextRow(2131230981,
                        2131953494, activity, arcReactorValue);
                arcReactorText = arcReactorRow.findViewById(2131363403);
                bindClick(arcReactorRow, new SettingsActionTask(this, 8));
                addEntry(styleGroup, "arc_reactor", arcReactorRow);
                OrientationViews.addDividers(styleGroup);

                LinearLayout backgroundGroup = addSectionHeader(2131952469);
                LinearLayout livePapersRow = createRow(2131230982, 2131951813);
                openActivityOnClick(livePapersRow, LiveBackgroundActivity.class);
                addEntry(backgroundGroup, "background", livePapersRow);
                OrientationViews.addDividers(backgroundGroup);

                LinearLayout fontsGroup = addSectionHeader(2131952462);
                LinearLayout fontsRow = createRow(2131231224, 2131952390);
                openActivityOnClick(fontsRow, FontsActivity.class);
                addEntry(fontsGroup, "fonts", fontsRow);
                OrientationViews.addDividers(fontsGroup);

                LinearLayout accentsGroup = addSectionHeader(2131952461);
                LinearLayout pulsatorRow = OrientationViews.createOptionRowFromRes(
                        activity, 2131230928, 2131953283, 2131953284);
                bindClick(pulsatorRow, new SettingsActionTask(this, 9));
                addEntry(accentsGroup, "pulsator", pulsatorRow);
                View hudRow = OrientationViews.createOptionRow(activity,
                        2131230929,
                        activity.getString(2131952525),
                        activity.getString(2131952524),
                        true, true);
                SwitchCompat hudGlowSwitch = hudRow.findViewById(2131363404);
                // The switch is checked only when the top widget is allowed and HUD glow is on;
                // either one being false shows it unchecked.
                hudGlowSwitch.setChecked(OrbitUtils.isTopWidgetAllowed(activity) && OrbitUtils.isHudGlow(activity));
                hudGlowSwitch.setOnCheckedChangeListener(
                        new CheckedChangeHandler(this, 3, hudGlowSwitch));
                // The row's click listener gets the same switch, so tapping the row and toggling
                // the switch act on one control.
                hudRow.setOnClickListener(new ActionClickListener2(this, 28, hudGlowSwitch));
                addEntry(accentsGroup, "hud_glow", hudRow);
                OrientationViews.addDividers(accentsGroup);

                LinearLayout keyboardGroup = addSectionHeader(2131952466);
                String keyboardValue = keyboardSummary();
                // Stored in keyboardRow so onResume can refresh its value text.
                keyboardRow = OrientationViews.createTextRow(
                        2131230887, 2131952643,
                        activity, keyboardValue);
                // Badge the keyboard row until it has been visited once.
                if (!IconBadge.getKeyboardPrefs(activity)
                        .getBoolean("orbit_keyboard_row_visited", false)) {
                    // The badge is set up only here, so it stays visible for the life of this
                    // screen; onResume updates the value text but does not hide the badge.
                    TextView badge = (TextView) keyboardRow.findViewById(2131363400);
                    badge.setText(2131953427);
                    badge.setBackgroundResource(2131231233);
                    badge.setTextColor(keyboardRow.getContext().getColor(2131100467));
                    badge.setVisibility(View.VISIBLE);
                }
                bindClick(keyboardRow, new SettingsActionTask(this, 11));
                addEntry(keyboardGroup, "keyboard", keyboardRow);
                OrientationViews.addDividers(keyboardGroup);
                return true;
            }
            case "motion": {
                LinearLayout animationGroup = addSectionHeader(2131952460);
                // When the resource flag is set, the home animation row gets a subtitle, looks
                // disabled and has no click action. It is still registered under "home_anim", so a
                // focus jump can reach it.
                boolean homeAnimLocked = getResources().getBoolean(2131034125);
                LinearLayout homeAnimRow = homeAnimLocked
                        ? OrientationViews.createOptionRowFromRes(activity, 2131230884,
                        2131952502, 2131952491)
                        : createRow(2131230884, 2131952502);
                if (homeAnimLocked) {
                    OrientationViews.setRowEnabled(homeAnimRow, false);
                } else {
                    bindClick(homeAnimRow, new SettingsActionTask(this, 13));
                }
                addEntry(animationGroup, "home_anim", homeAnimRow);
                LinearLayout returnAnimRow = createRow(2131230855, 2131952504);
                bindClick(returnAnimRow, new SettingsActionTask(this, 14));
                addEntry(animationGroup, "return_anim", returnAnimRow);
                View chargingRow = OrientationViews.createSwitchRow(activity,
                        2131230863, 2131952083, 2131952082);
                SwitchCompat chargingSwitch = chargingRow.findViewById(2131363404);
                // Unset means enabled, because the default is true.
                chargingSwitch.setChecked(MainActivity.getPrefs(activity).getBoolean(
                        "charging_screen_enabled", true));
                chargingSwitch.setOnCheckedChangeListener(
                        new SettingsToggleListener(this, 0));
                addEntry(animationGroup, "charging_screen", chargingRow);
                OrientationViews.addDividers(animationGroup);

                LinearLayout soundGroup = addSectionHeader(2131953532);
                LinearLayout tapSoundRow = createRow(2131230856, 2131953028);
                bindClick(tapSoundRow, new SettingsActionTask(this, 15));
                addEntry(soundGroup, "tap_sound", tapSoundRow);
                LinearLayout utilSoundRow = createRow(2131231210, 2131953789);
                bindClick(utilSoundRow, new SettingsActionTask(this, 16));
                addEntry(soundGroup, "util_sound", utilSoundRow);
                OrientationViews.addDividers(soundGroup);

                return true;
            }
            case "home": {
                LinearLayout homeGroup = addSectionHeader(2131952463);
                // On tablets the orientation row shows a fixed provider text, hides its image view
                // and has no click action. Only phones show the current mode and open the chooser.
                boolean tablet = LauncherHelpers.isTablet(activity);
                int providerRes = tablet
                        ? 2131952748
                        : 2131952749;
                LinearLayout orientationRow = OrientationViews.createOptionRowFromRes(activity, 2131230910, 2131953352, providerRes);
                if (tablet) {
                    ((ImageView) orientationRow.findViewById(2131363401)).setVisibility(View.GONE);
                } else {
                    TextView value = orientationRow.findViewById(2131363403);
                    int pref = OrbitUtils.getScreenOrientationMode(activity);
                    // Mode 1 and mode 2 have their own labels, and any other value uses the third.
                    int label = pref == 1 ? 2131953131
                            : pref == 2
                            ? 2131953126 : 2131951809;
                    value.setText(activity.getString(label));
                    OrientationViews.showHint(orientationRow);
                    bindClick(orientationRow, new SettingsActionTask(this, 17));
                }
                addEntry(homeGroup, "orientation", orientationRow);
                LinearLayout addAppsRow = createRow(2131230852, 2131951665);
                bindClick(addAppsRow, new SettingsActionTask(this, 18));
                addEntry(homeGroup, "add_apps", addAppsRow);
                LinearLayout pageManagementRow = OrientationViews.createOptionRowFromRes(
                        activity, 2131230914, 2131953166, 2131953167);
                openActivityOnClick(pageManagementRow, PageManagerActivity.class);
                addEntry(homeGroup, "page_manager", pageManagementRow);
                OrientationViews.addDividers(homeGroup);

                LinearLayout hudGroup = addSectionHeader(2131952465);
                // When set, the top widget and dock rows are shown disabled.
                boolean narrow = getResources().getBoolean(2131034122);
                String topWidgetValue = narrow
                        ? getString(2131953711)
                        : getString(OrbitUtils.getToneStringId(
                        OrbitUtils.getTopWidgetStyle(activity)));
                LinearLayout topWidgetRow = OrientationViews.createTextRow(2131230981,
                        2131953734, activity, topWidgetValue);
                if (narrow) {
                    OrientationViews.setRowEnabled(topWidgetRow, false);
                } else {
                    topWidgetText = topWidgetRow.findViewById(2131363403);
                    topWidgetRow.setOnClickListener(new SettingsClickListener(this, 0));
                }
                addEntry(hudGroup, "top_widget", topWidgetRow);
                String dockStyleValue = narrow
                        ? getString(2131953711)
                        : dockStyleSummary();
                LinearLayout dockStyleRow = OrientationViews.createTextRow(2131231318,
                        2131952273, activity, dockStyleValue);
                if (narrow) {
                    OrientationViews.setRowEnabled(dockStyleRow, false);
                } else {
                    dockStyleText = dockStyleRow.findViewById(2131363403);
                    dockStyleRow.setOnClickListener(new SettingsClickListener(this, 1));
                }
                addEntry(hudGroup, "dock_style", dockStyleRow);
                OrientationViews.addDividers(hudGroup);

                LinearLayout hubGroup = addSectionHeader(2131952467);
                String faceValue = getString(CentreFaceSettings.faceSubtitleRes(
                        CentreFaceSettings.currentFace(activity)));
                View faceRow = OrientationViews.createTextRow(2131230851,
                        2131952037, activity, faceValue);
                centreFaceText = faceRow.findViewById(2131363403);
                faceRow.setOnClickListener(new SettingsClickListener(this, 2));
                addEntry(hubGroup, "centre_face", faceRow);
                View opacityRow = OrientationViews.createSliderRow(activity,
                        2131230907,
                        2131952283, 2131952277,
                        2131952280, 2131952279);
                SeekBar opacitySeek = opacityRow.findViewById(2131363409);
                int stored = MainActivity.getPrefs(activity)
                        .getInt("hud_donut_opacity", 3);
                // The stored value is clamped to 0 to 4 before it becomes the progress; for
                // example, 9 becomes 4 and -2 becomes 0. An unset value defaults to 3.
                opacitySeek.setProgress(stored < 0 ? 0
                        : Math.min(stored, 4));
                OrientationViews.bindSeekBar(opacityRow,
                        new HudOpacityCallback(this),
                        new HudOpacityCallback(this));
                addEntry(hubGroup, "donut_opacity", opacityRow);
                Context ctx = activity;
                int statusBarStyle = StatusBarPrefs.getEffectiveStyle(ctx);
                // Same three-way status bar mapping as in onResume.
                int statusLabelRes = statusBarStyle == 1
                        ? 2131953570
                        : statusBarStyle == 2
                        ? 2131953568
                        : 2131953572;
                View statusBarRow = OrientationViews.createTextRow(2131230918,
                        2131953574, activity, ctx.getString(statusLabelRes));
                statusBarText = statusBarRow.findViewById(2131363403);
                bindClick(statusBarRow, new SettingsActionTask(this, 19));
                addEntry(hubGroup, "status_bar", statusBarRow);
                OrientationViews.addDividers(hubGroup);

                return true;
            }
            case "assistant": {
                LinearLayout assistantGroup = addSectionHeader(2131952468);
                LinearLayout assistantSettingsRow = createRow(2131231309, 2131952121);
                bindClick(assistantSettingsRow, new SettingsActionTask(this, 0));
                addEntry(assistantGroup, "assistant_engine", assistantSettingsRow);
                LinearLayout assistantSoundRow = createRow(2131230926, 2131953999);
                bindClick(assistantSoundRow, new SettingsActionTask(this, 10));
                addEntry(assistantGroup, "assistant_sound", assistantSoundRow);
                OrientationViews.addDividers(assistantGroup);

                LinearLayout searchGroup = addSectionHeader(2131953358);
                View searchHomeKeyRow = OrientationViews.createSwitchRow(activity,
                        2131230883, 2131952499, 2131952498);
                SwitchCompat homeKeySwitch = searchHomeKeyRow.findViewById(2131363404);
                // Unset means enabled, because the default is true.
                homeKeySwitch.setChecked(MainActivity.getPrefs(activity).getBoolean("home_key_opens_search", true));
                homeKeySwitch.setOnCheckedChangeListener(
                        new SettingsToggleListener(this, 1));
                addEntry(searchGroup, "search_home_key", searchHomeKeyRow);
                View recentAppsRow = OrientationViews.createOptionRow(activity,
                        2131230857,
                        activity.getString(2131953503),
                        null, true, false);
                SwitchCompat recentAppsSwitch = recentAppsRow.findViewById(2131363404);
                recentAppsSwitch.setChecked(OrbitUtils.isRecentSearchEnabled(activity));
                recentAppsSwitch.setOnCheckedChangeListener(
                        new SettingsToggleListener(this, 4));
                addEntry(searchGroup, "search_recent_apps", recentAppsRow);
                View newAppsRow = OrientationViews.createOptionRow(activity,
                        2131230857,
                        activity.getString(2131953500),
                        null, true, false);
                SwitchCompat newAppsSwitch = newAppsRow.findViewById(2131363404);
                // Stored as a string: "yes" in any case checks the switch, and a missing value
                // counts as "yes".
                newAppsSwitch.setChecked(MainActivity.getPrefs(activity).getString("isNewAppsEnabled", "yes").equalsIgnoreCase("yes"));
                newAppsSwitch.setOnCheckedChangeListener(
                        new SettingsToggleListener(this, 5));
                addEntry(searchGroup, "search_new_apps", newAppsRow);
                View autoCorrectRow = OrientationViews.createOptionRow(activity,
                        2131231312,
                        activity.getString(2131953495),
                        null, true, false);
                SwitchCompat autoCorrectSwitch = autoCorrectRow.findViewById(2131363404);
                autoCorrectSwitch.setChecked(MainActivity.getPrefs(activity).getBoolean(
                        "auto_correct_suggestions_enabled", true));
                autoCorrectSwitch.setOnCheckedChangeListener(
                        new SettingsToggleListener(this, 6));
                addEntry(searchGroup, "search_autocorrect", autoCorrectRow);
                // The field has to be assigned before updateContactSearchRow, which reads it and
                // contactSearchSwitch directly.
                contactSearchRow = OrientationViews.createOptionRow(activity,
                        2131230871,
                        activity.getString(2131952183),
                        null, true, false);
                contactSearchSwitch = contactSearchRow.findViewById(2131363404);
                addEntry(searchGroup, "search_contacts", contactSearchRow);
                updateContactSearchRow();
                View settingsSearchRow = OrientationViews.createSwitchRow(activity,
                        2131230911, 2131953478, 2131953477);
                SwitchCompat settingsSearchSwitch = settingsSearchRow.findViewById(2131363404);
                settingsSearchSwitch.setChecked(MainActivity.getPrefs(activity).getBoolean(
                        "settings_in_search", true));
                settingsSearchSwitch.setOnCheckedChangeListener(
                        new SettingsToggleListener(this, 7));
                addEntry(searchGroup, "search_settings", settingsSearchRow);
                OrientationViews.addDividers(searchGroup);
                return true;
            }
            case "system": {
                LinearLayout notificationsGroup = addSectionHeader(2131953019);
                notificationsRow = OrientationViews.createOptionRowFromRes(activity,
                        2131230868, 2131953019, 2131953017);
                bindClick(notificationsRow, new SettingsActionTask(this, 22));
                addEntry(notificationsGroup, "notifications", notificationsRow);
                notificationToggleRow = OrientationViews.createSwitchRow(activity,
                        2131230927, 2131954040,
                        2131954041);
                notificationToggle = notificationToggleRow.findViewById(2131363404);
                notificationToggle.setChecked(app.launcher.recent.OrbitUtils.isPicksReminderEnabled(activity));
                notificationToggle.setOnCheckedChangeListener(
                        new SettingsToggleListener(this, 8));
                // Added with a null key, so this toggle is not reachable through "focus_entry".
                addEntry(notificationsGroup, null, notificationToggleRow);
                OrientationViews.addDividers(notificationsGroup);

                updateNotificationRow();

                LinearLayout localizationGroup = addSectionHeader(2131953313);
                LinearLayout languageRow = createRow(2131230889, 2131952750);
                bindClick(languageRow, new SettingsActionTask(this, 23));
                addEntry(localizationGroup, "language", languageRow);
                LinearLayout timeRow = createRow(2131230851, 2131953678);
                bindClick(timeRow, new SettingsActionTask(this, 1));
                addEntry(localizationGroup, "time", timeRow);
                OrientationViews.addDividers(localizationGroup);

                LinearLayout dataGroup = addSectionHeader(2131951716);
                LinearLayout backupRow = OrientationViews.createOptionRowFromRes(activity, 2131230858, 2131951848, 2131951835);
                OrientationViews.showHint(backupRow);
                openActivityOnClick(backupRow, BackupActivity.class);
                addEntry(dataGroup, "backup", backupRow);
                LinearLayout shareSetupRow = createRow(2131230912, 2131953489);
                bindClick(shareSetupRow, new SettingsActionTask(this, 2));
                addEntry(dataGroup, "share_setup", shareSetupRow);
                LinearLayout restartRow = createRow(2131230905, 2131953325);
                bindClick(restartRow, new SettingsActionTask(this, 3));
                addEntry(dataGroup, "restart", restartRow);
                // The restore and prime rows are added only while isTopWidgetAllowed returns
                // false.
                if (!OrbitUtils.isTopWidgetAllowed(activity)) {
                    LinearLayout restorePurchaseRow = OrientationViews.createOptionRowFromRes(
                            activity, 2131230906, 2131953333, 2131953334);
                    bindClick(restorePurchaseRow, new SettingsActionTask(this, 4));
                    addEntry(dataGroup, "restore_purchase", restorePurchaseRow);
                    LinearLayout primeVersionRow = createRow(2131230917, 2131953278);
                    bindClick(primeVersionRow, new SettingsActionTask(this, 5));
                    addEntry(dataGroup, "prime_version", primeVersionRow);
                }
                OrientationViews.addDividers(dataGroup);

                LinearLayout aboutGroup = addSectionHeader(2131951649);
                LinearLayout aboutRow = createRow(2131230886, 2131951649);
                openActivityOnClick(aboutRow, AboutActivity.class);
                addEntry(aboutGroup, "about", aboutRow);
                LinearLayout ratingsRow = createRow(2131230877, 2131953586);
                bindClick(ratingsRow, new SettingsActionTask(this, 6));
                addEntry(aboutGroup, "rate", ratingsRow);
                OrientationViews.addDividers(aboutGroup);

                return true;
            }
            case "privacy": {
                LinearLayout privacyGroup = addSectionHeader(2131951991);
                LinearLayout vaultRow = OrientationViews.createOptionRowFromRes(
                        activity, 2131231087, 2131953980, 2131953981);
                openActivityOnClick(vaultRow, VaultSecurityActivity.class);
                addEntry(privacyGroup, "vault_security", vaultRow);
                LinearLayout hiddenAppsRow = createRow(2131230904, 2131952474);
                openActivityOnClick(hiddenAppsRow, HiddenAppsActivity.class);
                addEntry(privacyGroup, "hidden_apps", hiddenAppsRow);
                LinearLayout appLockerRow = createRow(2131231120, 2131951711);
                openActivityOnClick(appLockerRow, LockedAppsActivity.class);
                addEntry(privacyGroup, "app_locker", appLockerRow);
                LinearLayout badgesRow = createRow(2131230868, 2131953012);
                bindClick(badgesRow, new SettingsActionTask(this, 12));
                addEntry(privacyGroup, "badges", badgesRow);
                // The double-tap row exists only on API 28 and later; on older versions its fields
                // stay null and updateDoubleTapRow returns early.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    doubleTapRow = OrientationViews.createSwitchRow(activity,
                            2131230909, 2131952285, 2131952286);
                    doubleTapSwitch = doubleTapRow.findViewById(2131363404);
                    // Runs before addEntry, which is fine because it only touches the row's own
                    // children.
                    updateDoubleTapRow();
                    addEntry(privacyGroup, "double_tap_lock", doubleTapRow);
                }
                OrientationViews.addDividers(privacyGroup);
                return true;
            }
            default:
                // An unhandled category returns false, and onCreate then closes the screen.
                return false;
        }
    }

    /** Adds a section header and the rounded group under it; returns the group. */
    public final LinearLayout addSectionHeader(int titleRes) {
        // The header goes into contentLayout before its group, so each section reads header then
        // group.
        TextView header = new TextView(activity);
        header.setText(titleRes);
        header.setAllCaps(true);
        header.setTextColor(activity.getColor(2131100504));
        // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        header.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(2131166796));
        // Letter spacing is measured in ems, so 0.06 adds six hundredths of the text size between
        // letters.
        header.setLetterSpacing(0.06f);
        int sidePadding = getResources().getDimensionPixelSize(2131166788);
        int padTop = getResources().getDimensionPixelSize(2131166786);
        int padBottom = getResources().getDimensionPixelSize(2131166787);
        // Only the start side is padded; the end padding is 0.
        header.setPadding(sidePadding, padTop, 0, padBottom);
        if (typeface != null) header.setTypeface(typeface);
        contentLayout.addView(header, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout group = new LinearLayout(activity);
        group.setOrientation(LinearLayout.VERTICAL);
        group.setBackgroundResource(2131231241);
        int groupPadding = getResources().getDimensionPixelSize(2131166752);
        group.setPadding(0, groupPadding, 0, groupPadding);
        // With clipToPadding off, children can draw into the group's vertical padding instead of
        // being cut at its edge.
        group.setClipToPadding(false);
        LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The bottom margin separates this group from the next section's header.
        groupParams.bottomMargin = getResources().getDimensionPixelSize(2131166751);
        contentLayout.addView(group, groupParams);
        return group;
    }

    public final String dockStyleSummary() {
        boolean lightIcons = OrbitUtils.adaptiveIconsOn;
        // An unset "dock_style" reads as 0. Values 1 and 2 have their own labels, and 0 or any
        // other value uses the default label.
        switch (MainActivity.getPrefs(activity).getInt("dock_style", 0)) {
            case 1:
                return getString(2131952271);
            case 2:
                return getString(2131952270);
            default:
                return getString(2131952272);
        }
    }

    public final void openActivityOnClick(LinearLayout row, Class activityClass) {
        // The click handling is in ActionClickListener2; this method only supplies this activity,
        // selector 29 and the target class. It replaces any earlier click listener on the row.
        row.setOnClickListener(new ActionClickListener2(this, 29, activityClass));
    }
}

/*
 * Backup and restore screen. Each button starts an external activity through its own result
 * launcher, and the results go to a BackupResultCallback created with code 0 or 1. setBusy
 * disables both buttons, swaps their labels and blocks back navigation while an operation runs.
 * refreshLastBackup shows the stored time of the last backup, and showResultDialog reports an
 * outcome only while the activity is still alive.
 */
package zennotec.launcher.evviro.ui.settings;

import androidx.core.content.ContextCompat;

import controls.LaunchTarget;
import app.pulse.controls.BackupResultCallback;
import app.pulse.controls.OrientationViews;
import app.pulse.controls.PrimeDialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContracts;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;

import androidx.activity.result.ActivityResultLauncher;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Date;

import app.color2.OrbitUtils;


public class BackupActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAGS = 0;

    /**
     * Set only through setBusy; while true, back presses are ignored.
     */
    public boolean inProgress;
    public View backupButton, restoreButton;
    public TextView backupLabel, restoreLabel;
    /**
     * The launchers are registered as field initialisers, which run before onCreate, because
     * registerForActivityResult must be called before the activity reaches STARTED.
     */
    public final ActivityResultLauncher backupLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new BackupResultCallback(this, 0));
    public final ActivityResultLauncher restoreLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new BackupResultCallback(this, 1));

    @Override
    public final void onBackPressed() {
        if (inProgress)
            return;
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        setContentView(R.layout.settings_backup);
        View toolbar = findViewById(R.id.toolbar);
        OrientationViews.applyInsetsListener(toolbar);
        OrientationViews.applyMaxWidth(toolbar);
        OrientationViews.setTypefaceKeepStyle(toolbar, OrbitUtils.getAppTypeface(this));
        String subtitle = getString(2131953391);
        OrientationViews.setToolbarTitle(this, getString(R.string.backup_restore_title), subtitle);
        TextView subtitleView = findViewById(R.id.toolbarSubtitle);
        // The subtitle view may be missing from the layout, so its colour is set only when it is
        // found.
        if (subtitleView != null)
            subtitleView.setTextColor(getColor(2131100507));
        backupButton = findViewById(R.id.backup_button);
        restoreButton = findViewById(R.id.restore_button);
        backupLabel = findViewById(R.id.backup_button_text);
        restoreLabel = findViewById(R.id.restore_button_text);
        backupButton.setOnClickListener(new LaunchTarget(this, 0));
        restoreButton.setOnClickListener(new LaunchTarget(this, 1));
        refreshLastBackup();
    }

    /**
     * Dialogs are skipped once the activity is finishing or destroyed, since showing a window for
     * a dead activity fails.
     */
    public final boolean isActivityGone() {
        return isFinishing() || isDestroyed();
    }

    /**
     * When no activity can handle the intent, the busy state is cleared so the buttons work again,
     * and an explanatory dialog is shown instead of crashing.
     */
    public final void launchSafely(ActivityResultLauncher launcher, Intent intent) {
        try {
            launcher.launch(intent);
        } catch (ActivityNotFoundException ignored) {
            setBusy(0, false, 0);
            PrimeDialog dialog = new PrimeDialog(this);
            dialog.setTitle(R.string.backup_no_saf_title);
            dialog.setMessage(R.string.backup_no_saf_message);
            dialog.setConfirmAction(R.string.close, null);
            dialog.buildDialog();
        }
    }

    public final void refreshLastBackup() {
        SharedPreferences prefs = MainActivity.getPrefs(this);
        // The last backup time is stored in epoch milliseconds. Missing preferences or a missing
        // key give 0, which counts as no backup.
        long lastBackupTime = prefs == null ? 0L : prefs.getLong("orbit_last_backup_at", 0L);
        boolean hasBackup = lastBackupTime > 0;
        View card = findViewById(R.id.last_backup_card);
        ImageView icon = findViewById(R.id.last_backup_icon);
        TextView title = findViewById(R.id.last_backup_title);
        TextView summary = findViewById(R.id.last_backup_summary);
        card.setBackgroundResource(hasBackup ? R.drawable.bg_backup_card_ok : R.drawable.bg_backup_card);
        icon.setImageTintList(ContextCompat.getColorStateList(this, hasBackup ? R.color.orbit_success : 2131100507));
        // The found date uses the device's medium date format.
        title.setText(hasBackup
                ? getString(R.string.last_backup_found, DateFormat.getMediumDateFormat(this).format(new Date(lastBackupTime)))
                : getString(R.string.last_backup_none));
        summary.setText(hasBackup ? R.string.last_backup_summary_ok : R.string.last_backup_summary_none);
    }

    /**
     * A busy label of 0 keeps that button's normal text, and clearing busy always restores both
     * normal labels. For example, setBusy(x, true, 0) dims both buttons to 50%, shows x on backup
     * and keeps restore's usual label.
     */
    public final void setBusy(int backupBusyLabel, boolean busy, int restoreBusyLabel) {
        inProgress = busy;

        backupButton.setEnabled(!inProgress);
        restoreButton.setEnabled(!inProgress);
        backupButton.setAlpha(inProgress ? 0.5f : 1.0f);
        restoreButton.setAlpha(inProgress ? 0.5f : 1.0f);
        backupLabel.setText(!inProgress || backupBusyLabel == 0 ? R.string.backup_action : backupBusyLabel);
        restoreLabel.setText(!inProgress || restoreBusyLabel == 0 ? R.string.restore_action : restoreBusyLabel);
    }

    public final void showResultDialog(int result) {
        // Results arriving after the activity is gone are dropped.
        if (isActivityGone())
            return;

        // Result codes count from 1, so result - 1 selects the message. Only 0 and 1 have their
        // own; every other value shares the last one.
        int messageRes = switch (result - 1) {
            case 0 -> 2131951821;
            case 1 -> 2131951823;
            default -> 2131951819;
        };
        PrimeDialog dialog = new PrimeDialog(this);
        dialog.setTitle(R.string.backup_restore_title);
        dialog.setMessage(messageRes);
        dialog.setConfirmAction(R.string.close, null);
        dialog.buildDialog();
    }
}

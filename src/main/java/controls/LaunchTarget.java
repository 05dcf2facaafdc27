package controls;

import android.content.Intent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import zennotec.launcher.evviro.ui.settings.BackupActivity;

/**
 * The backup screen's two buttons. Kind 0 asks where to save a new backup zip, kind 1 asks for a
 * backup zip to restore. Both buttons stay disabled until the picker's result has been handled.
 */
public final class LaunchTarget implements View.OnClickListener {
    public final BackupActivity activity;
    public final int kind;

    public LaunchTarget(BackupActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        BackupActivity activity = this.activity;
        if (activity.inProgress) return;
        activity.setBusy(0, true, 0);
        if (kind == 0) {
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType("application/zip")
                    .putExtra(Intent.EXTRA_TITLE, "orbit_backup_"
                            + new SimpleDateFormat("yyyyMMdd_HHmm", Locale.US).format(new Date()) + ".zip");
            activity.launchSafely(activity.backupLauncher, intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType("application/zip");
            activity.launchSafely(activity.restoreLauncher, intent);
        }
    }
}

/*
 * Handles the results of the backup screen's document pickers and reports the background jobs they
 * start. In onActivityResult, kind 0 runs BackgroundTask2 in mode 20 on BackupHelper's executor,
 * with a kind-2 instance of this class as its callback. Any other kind runs mode 21 with a
 * CallbackDispatcher2. A cancelled pick or a missing URI only clears the busy state.
 * onImportComplete always clears the busy state first, then shows either the error dialog or a
 * success dialog.
 */
package app.pulse.controls;

import app.home.BackgroundTask2;
import app.home.CallbackDispatcher2;
import app.home.DispatchRunnable;
import app.backup.BackupHelper;
import app.backup.StateRecord;

import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.SettingsCategoryActivity;
import zennotec.launcher.evviro.ui.settings.BackupActivity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class BackupResultCallback implements ActivityResultCallback {

    public final int kind;
    public final BackupActivity activity;

    public BackupResultCallback(BackupActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        BackupActivity backupActivity = this.activity;
        int kind = this.kind;
        ActivityResult resultData = (ActivityResult) result;
        switch (kind) {
            case 0:
                int flags = BackupActivity.DEFAULT_FLAGS;
                Intent intent = resultData.getData();
                Uri uri = null;
                if (intent != null) {
                    uri = intent.getData();
                }
                // -1 is Activity.RESULT_OK. The job starts only when the picker returned OK and
                // carried a URI; a cancelled picker or an empty result falls to the else branch.
                if (resultData.getResultCode() == -1 && uri != null) {
                    // Kind 2 reports the finished import with the restore-complete dialog.
                    BackupResultCallback importCallback = new BackupResultCallback(backupActivity, 2);
                    BackupHelper.executor.execute(new BackgroundTask2(backupActivity.getApplicationContext(), uri, importCallback, 20));
                    break;
                } else {
                    backupActivity.setBusy(0, false, 0);
                    break;
                }
            default:
                int flags2 = BackupActivity.DEFAULT_FLAGS;
                Intent data = resultData.getData();
                Uri uri2 = null;
                if (data != null) {
                    uri2 = data.getData();
                }
                if (resultData.getResultCode() == -1 && uri2 != null) {
                    // The CallbackDispatcher2 of kind 8 is given the same URI along with the
                    // activity.
                    BackupHelper.executor.execute(new BackgroundTask2(backupActivity.getApplicationContext(), uri2, new CallbackDispatcher2(backupActivity, 8, uri2), 21));
                    break;
                } else {
                    backupActivity.setBusy(0, false, 0);
                    break;
                }
        }
    }

    /**
     * The kind given at construction picks which success dialog is shown. A non-zero error always
     * goes to showResultDialog, whatever the kind.
     */
    public final void onImportComplete(StateRecord record, int error) {
        BackupActivity backupActivity = this.activity;
        switch (kind) {
            case 2:
                int flags2 = BackupActivity.DEFAULT_FLAGS;
                backupActivity.setBusy(0, false, 0);
                if (error != 0) {
                    backupActivity.showResultDialog(error);
                    break;
                } else if (backupActivity.isActivityGone()) {
                    return;
                } else {
                    backupActivity.refreshLastBackup();
                    PrimeDialog alertDialogBuilder2 = new PrimeDialog(backupActivity);
                    alertDialogBuilder2.setTitle(R.string.restore_complete);
                    // The message embeds the record size as a short file size; for example, 1536
                    // bytes appears as about 1.5 kB.
                    alertDialogBuilder2.message = backupActivity.getString(R.string.settings_restored_imported_on, Formatter.formatShortFileSize(backupActivity, record.sizeBytes));
                    alertDialogBuilder2.setConfirmAction(R.string.restore_close_now, null);
                    alertDialogBuilder2.buildDialog();
                    break;
                }
            default:
                int flags = BackupActivity.DEFAULT_FLAGS;
                backupActivity.setBusy(0, false, 0);
                if (error != 0) {
                    backupActivity.showResultDialog(error);
                    break;
                } else if (backupActivity.isActivityGone()) {
                    // Other kinds restart the app at once when the activity is gone. Otherwise the
                    // dialog's confirm action runs DispatchRunnable of kind 26.
                    SettingsCategoryActivity.restartApp(backupActivity.getApplicationContext());
                    break;
                } else {
                    PrimeDialog alertDialogBuilder = new PrimeDialog(backupActivity);
                    alertDialogBuilder.setTitle(R.string.minimal_mode);
                    alertDialogBuilder.setMessage(R.string.invert_colors_changed);
                    alertDialogBuilder.setConfirmAction(R.string.close_app_now, new DispatchRunnable(26, backupActivity));
                    alertDialogBuilder.buildDialog();
                    break;
                }
        }
    }
}

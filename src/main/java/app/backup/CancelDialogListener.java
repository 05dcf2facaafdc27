package app.backup;

import android.content.Context;
import android.content.DialogInterface;

import zennotec.launcher.evviro.ui.MainActivity;

/**
 * Cancelling the default-launcher prompt counts like its close button: the time is stored, so the
 * prompt waits its two hours before it may show again.
 */
public final class CancelDialogListener implements DialogInterface.OnCancelListener {

    public final MainActivity activity;

    public CancelDialogListener(int kind, MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.getSharedPreferences("app_data", Context.MODE_PRIVATE).edit()
                .putLong("last_default_launcher_prompt", System.currentTimeMillis()).apply();
    }
}

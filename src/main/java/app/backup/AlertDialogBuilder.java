package app.backup;

import android.app.Activity;
import android.os.SystemClock;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import zennotec.launcher.evviro.ui.MainActivity;

/**
 * End of the in-app review flow. Play answers at once when it shows no card, so a flow that stayed
 * open a second or more counts as a card shown, and its time keeps the 7 d / 48 h gap before the
 * next ask. A failed flow opens the store page instead.
 */
public final class AlertDialogBuilder implements OnCompleteListener<Void> {
    public final long launchedAt;
    public final Activity activity;

    public AlertDialogBuilder(long launchedAt, Activity activity) {
        this.launchedAt = launchedAt;
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (!task.isSuccessful()) {
            AppUtils.openStorePage(activity);
            return;
        }
        if (SystemClock.elapsedRealtime() - launchedAt >= 1000L) {
            MainActivity.getPrefs(activity).edit()
                    .putLong("in_app_review_last_shown", System.currentTimeMillis()).apply();
        }
    }
}

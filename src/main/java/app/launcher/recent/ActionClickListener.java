package app.launcher.recent;

import android.view.View;

import zennotec.launcher.evviro.ui.customs.LockedAppsActivity;

/**
 * Handles taps on the locked apps screen:
 *   0 = finish the activity
 *   any other value = show LockedAppsDialog
 */
public final class ActionClickListener implements View.OnClickListener {
    public final LockedAppsActivity activity;
    public final int action;

    public ActionClickListener(LockedAppsActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        // Only 0 finishes the activity. Any other value, negative included, opens a new
        // LockedAppsDialog on every tap.
        if (action == 0) {
            activity.finish();
        } else {
            new LockedAppsDialog(activity.activity).show();
        }
    }
}

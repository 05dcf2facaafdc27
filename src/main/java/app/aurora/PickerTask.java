/*
 * Runs deferred work for PicksBar, chosen by action code. Code 0 asks for notification permission
 * and is the confirm action of the reminder dialog. Any other code starts NewBillingPage from the
 * bar's activity; onPrimeTapped posts it with a delay.
 */
package app.aurora;

import android.app.Activity;
import android.content.Intent;

import zennotec.launcher.evviro.ui.NewBillingPage;

public final class PickerTask implements Runnable {
    public final int action;
    public final PicksBar picksBar;

    public PickerTask(PicksBar picksBar, int action) {
        this.action = action;
        this.picksBar = picksBar;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.picksBar.requestNotificationPermission();
                return;
            default:
                PicksBar picksBar = this.picksBar;
                Activity activity = picksBar.activity;
                Intent intent = new Intent(activity, NewBillingPage.class);
                activity.startActivity(intent);
                return;
        }
    }
}

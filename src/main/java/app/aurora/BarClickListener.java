/*
 * Routes a tap on the picks bar back into PicksBar by a fixed action code: 0 opens Prime as the
 * card, 1 asks for notification permission, and any other code opens Prime as the action chip.
 */
package app.aurora;

import android.view.View;

public final class BarClickListener implements View.OnClickListener {
    public final int action;
    public final PicksBar picksBar;

    public BarClickListener(PicksBar picksBar, int action) {
        this.action = action;
        this.picksBar = picksBar;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.picksBar.onPrimeTapped("picks_bar_card");
                return;
            case 1:
                this.picksBar.requestNotificationPermission();
                return;
            case 2:
                this.picksBar.onPrimeTapped("picks_bar_action");
                return;
            default:
                this.picksBar.onPrimeTapped("picks_bar_action");
                return;
        }
    }
}

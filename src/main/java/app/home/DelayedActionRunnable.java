/*
 * Deferred action run for an ActionClickListener's owning HomeFragment2: type 0 turns the
 * flashlight on and resets icon rotation to zero, and any other type opens the compass screen.
 */
package app.home;

import android.content.Intent;

import zennotec.launcher.evviro.ui.compass.CompassActivity;
import app.color2.OrbitUtils;

public final class DelayedActionRunnable implements Runnable {
    public final int type;
    public final ActionClickListener host;

    @Override // java.lang.Runnable
    public final void run() {
        switch (type) {
            case 0:
                HomeFragment2 homeFragment2 = this.host.owner;
                // The fragment may have been detached while this waited, so both branches check
                // isAdded and the stored context before using it.
                if (homeFragment2.isAdded() && homeFragment2.appContext != null) {
                    homeFragment2.toggleFlashlight(true);
                    OrbitUtils.rotateIcons(0.0f);
                    return;
                }
                return;
            default:
                HomeFragment2 homeFragment = this.host.owner;
                if (homeFragment.isAdded() && homeFragment.appContext != null) {
                    homeFragment.startActivity(new Intent(homeFragment.appContext, CompassActivity.class));
                    return;
                }
                return;
        }
    }

    public DelayedActionRunnable(ActionClickListener actionClickListener, int i) {
        this.type = i;
        this.host = actionClickListener;
    }
}

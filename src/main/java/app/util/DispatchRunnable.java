package app.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Posted by a settings row after its press feedback: opens the screen the row stands for.
 * kind 28 is the only kind the rows use; target is the settings activity, payload the screen's
 * activity class.
 */
public final class DispatchRunnable implements Runnable {
    public final Activity target;
    public final int kind;
    public final Class payload;

    public DispatchRunnable(Activity target, int kind, Class payload) {
        this.target = target;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        target.startActivity(new Intent(target, payload));
    }
}

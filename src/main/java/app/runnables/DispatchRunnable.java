package app.runnables;

import android.view.View;

/**
 * Posted to a freshly styled count badge: once the pending layout pass has run, the badge is
 * raised above its siblings again, so an icon view laid out after it cannot cover it.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final View view;

    public DispatchRunnable(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        view.bringToFront();
    }
}

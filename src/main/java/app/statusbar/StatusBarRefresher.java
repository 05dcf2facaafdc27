package app.statusbar;

import android.view.HapticFeedbackConstants;

import zennotec.launcher.evviro.ui.statusbar.OrbitStatusBarView;

/** Runnable posted for the status bar view. Mode 0 repaints the view;
 *  any other mode fires the pending long press: if
 *  {@link OrbitStatusBarView#tapPending} is still set, it is cleared and,
 *  when a long-press action is registered, a haptic tick is played and
 *  the action runs. */
public final class StatusBarRefresher implements Runnable {
    public final int mode;
    public final OrbitStatusBarView view;

    public StatusBarRefresher(OrbitStatusBarView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Mode 0 only schedules a redraw and never touches tapPending.
                view.invalidate();
                return;
            default: {
                OrbitStatusBarView v = view;
                // The flag is cleared before the action runs, so one pending tap fires the long
                // press at most once, even if this runnable runs again.
                if (v.tapPending) {
                    v.tapPending = false;
                    if (v.barLongPress != null) {
                        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        v.barLongPress.run();
                    }
                }
                return;
            }
        }
    }
}

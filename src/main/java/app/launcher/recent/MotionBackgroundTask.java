package app.launcher.recent;

import zennotec.launcher.evviro.ui.customs.MotionBackgroundView;

/**
 * Runs one of two MotionBackgroundView actions: mode 0 passes the view size, any other mode refreshes.
 */
public final class MotionBackgroundTask implements Runnable {
    public final MotionBackgroundView view;
    public final int mode;

    public MotionBackgroundTask(MotionBackgroundView view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public void run() {
        // Mode 0 reports the current size, so it passes zeros if run before layout. Any other
        // value, negative included, only refreshes.
        switch (mode) {
            case 0:
                view.onSizeReady(view.getWidth(), view.getHeight());
                return;
            default:
                view.refresh();
                return;
        }
    }
}

package app.drag.sections;

import android.view.View;

/**
 * Second half of a press animation: the cell grows back to its original scale over 80 ms, and the
 * action runs once it is there.
 */
public final class PressReleaseAction implements Runnable {
    public final View view;
    public final float scaleX;
    public final float scaleY;
    public final Runnable action;

    public PressReleaseAction(View view, float scaleX, float scaleY, Runnable action) {
        this.view = view;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.action = action;
    }

    @Override
    public final void run() {
        view.animate().scaleX(scaleX).scaleY(scaleY).setDuration(80L).withEndAction(action).start();
    }
}

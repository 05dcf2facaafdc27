/*
 * Posted runnable that positions the keyboard panel: mode 0 parks a hidden panel off-screen, and
 * any other mode slides a visible panel into place. Visibility is read when the runnable runs, so
 * a show or hide between posting and running cancels the step.
 */
package app.orbit.callbacks;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import zennotec.launcher.evviro.ui.keyboard.OrbitKeyboardView;

public final class PanelAnimator implements Runnable {
    public final int mode;
    public final OrbitKeyboardController holder;

    public PanelAnimator(OrbitKeyboardController c, int mode) {
        this.mode = mode;
        this.holder = c;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                if (!holder.visible) {
                    View panel = holder.keyboardView;
                    panel.setVisibility(View.INVISIBLE);
                    // Before layout the height is 0, so the display height is used to keep the
                    // panel fully below the screen.
                    panel.setTranslationY(
                            panel.getHeight() > 0 ? panel.getHeight()
                                    : panel.getResources().getDisplayMetrics().heightPixels);
                }
                break;
            default:
                if (holder.visible) {
                    OrbitKeyboardView panel = holder.keyboardView;
                    panel.setTranslationY(panel.getHeight());
                    panel.animate().translationY(0f).setDuration(230)
                            .setInterpolator(new DecelerateInterpolator(1.6f)).start();
                    DismissCallback cb = holder.onDismiss;
                    // The body height is reported as the slide starts, not when it ends.
                    if (cb != null) cb.onHeightChanged(panel.getBodyHeight());
                }
                break;
        }
    }
}

/*
 * Maps touch phases to press animations on a SlotChromeView: down animates progress to 1 with a
 * duration of 90, up and cancel animate it back to 0 with 260, and moves and other actions start
 * nothing.
 */
package app.solvania;

import android.view.MotionEvent;
import android.view.View;

import zennotec.launcher.evviro.ui.pages.SlotChromeView;

/**
 * Animates the chrome's press pulse on down, up and cancel; the touch itself is not consumed.
 */
public final class ChromeTouchListener implements View.OnTouchListener {
    public final SlotChromeView chrome;

    public ChromeTouchListener(SlotChromeView chrome) {
        this.chrome = chrome;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        SlotChromeView slotChromeView = this.chrome;
        int actionMasked = e.getActionMasked();
        if (actionMasked != MotionEvent.ACTION_DOWN) {
            if (actionMasked != MotionEvent.ACTION_UP) {
                if (actionMasked == MotionEvent.ACTION_CANCEL) {
                    slotChromeView.animateProgress(0, 260L, false);
                }
            } else {
                // Only the up path passes true as the third argument, which tells a finished press
                // apart from a cancelled one.
                slotChromeView.animateProgress(0, 260L, true);
            }
        } else {
            slotChromeView.animateProgress(1, 90L, false);
        }
        return false;
    }
}

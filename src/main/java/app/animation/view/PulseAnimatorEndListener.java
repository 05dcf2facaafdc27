/*
 * Clears one ripple slot's active flag when its animator ends, so RippleView.onDraw skips that
 * slot. A redraw is requested only while the view is still running.
 */
package app.animation.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class PulseAnimatorEndListener extends AnimatorListenerAdapter {

    public final RippleView owner;
    public final int index;

    public PulseAnimatorEndListener(RippleView rippleView, int i) {
        super();
        this.owner = rippleView;
        this.index = i;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.owner.active2[this.index] = false;
        if (this.owner.running) {
            this.owner.invalidate();
        }
    }
}

package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.animation.view.ConstellationView;
import app.animation.view.PulseState;

/**
 * Cleans up after an animator. Kind 1 takes the flash drawable off the row's overlay; kind 4 drops
 * a finished data pulse from its ConstellationView. A cancelled pulse is left to whoever cancelled
 * it (stopAnimation clears the whole list), so the list is never changed while it is walked.
 */
public final class OverlayAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;
    public final View view;
    public final Object item;
    public boolean cancelled;

    public OverlayAnimatorListener(View view, Drawable drawable, int kind, boolean cancelled) {
        this.kind = kind;
        this.view = view;
        this.item = drawable;
        this.cancelled = cancelled;
    }

    public OverlayAnimatorListener(ConstellationView view, int kind, PulseState pulse) {
        this.kind = kind;
        this.view = view;
        this.item = pulse;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (kind) {
            case 1:
                view.getOverlay().remove((Drawable) item);
                return;
            default:
                if (cancelled) return;
                ConstellationView constellation = (ConstellationView) view;
                constellation.pulses.remove(item);
                if (constellation.running) {
                    constellation.invalidate();
                }
                return;
        }
    }
}

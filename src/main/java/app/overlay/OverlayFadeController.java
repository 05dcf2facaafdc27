package app.overlay;

import android.animation.ValueAnimator;
import android.view.View;

import app.home.AnimationUpdateListener;

/**
 * Fades the overlay's content view in or out; AnimationUpdateListener kind 9 applies each frame's
 * alpha.
 */
public final class OverlayFadeController extends OverlayController {
    public ValueAnimator animator;

    public OverlayFadeController(View contentView) {
        super(contentView);
    }

    public void fadeTo(float alpha, long duration) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(contentView.getAlpha(), alpha);
        animator.setDuration(duration);
        animator.addUpdateListener(new AnimationUpdateListener(9, this));
        animator.start();
    }
}
